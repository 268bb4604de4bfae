/*
 * Holds a user's profile and account values, such as balances, growth level and progress, Alipay
 * and WeChat binding, withdrawal settings and invite links, as mutable properties, with amounts
 * kept as strings.
 */
package com.kc.callshow.look.bean

class UserBean {
    var coin: String? = null //贡币
    var coinRMB: String? = null
    var checkNick: String? = null //审核模式呢称
    var ingot: String? = null//金币
    var ingotRMB: String? = null
    var isDesktopAward: Int = 0 //桌面奖励是否领取
    /**
     * Growth level starts at 1, while every other number starts at 0.
     */
    var level: Int = 1 //成长值等级
    var cash: String? = null //用户现金
    var progress: Int = 0 //成长值进度
    var todayCoin: String? = null //今日奖励金币

    var nick: String? = null
    var pic: String? = null

    var zfbName: String? = null//支付宝账号用户名
    var zfbAccount: String? = null//支付宝账号
    var isBindZfb: Boolean? = false//是否绑定支付宝
    var isBindWx: Boolean? = false//是否绑定微信
    var firstWithdraw: Boolean? = false//是否首次提现
    var firstAward: Boolean? = false//是否首次奖励
    var cashWithdraw: String? = null //用户可提现金额

    var inviteH5Url: String? = null
    var inviteLoginH5Url: String? = null
    var minWithdrawAmount: String? = null//最低提现金额
    var token: String? = null

    var vipLevel: String? = null//会员等级
}
