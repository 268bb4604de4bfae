package com.kc.callshow.look.ui.mortgage

import java.io.Serializable

/**
 * Describe:
 * 房贷实体类
 */
 class Mortgage(
    var way: String? = null,//贷款方式
    var busAmount: String ?= null,//贷款的本金，以万元为单位，
    var busRate: String ?= null,//贷款年利率
    var fundAmount: String ?= null,//贷款的本金
    var fundRate: String ?= null,//贷款年利率
    var year: String?= null//贷款的期数，以年为单位
) : Serializable
