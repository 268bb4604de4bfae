package com.kc.callshow.look.ui.mortgage

/**
 * Describe:
 * 每一期贷款详情
 */
class MortgageMonth(
    var monthlyPayment:Double ,//月每月月供，以万元为单位
    var principal :Double,//每月月供中的本金，以万元为单位
    var interest : Double,//每月月供中的利息，以万元为单位
    var remainingLoan:Double//剩余贷款本金
)
