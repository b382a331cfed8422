/*
 * Holds one early refund: its month, its amount, a pay-off flag, the calculator for the remaining
 * loan and three totals that are read back later. All fields are public and start at zero, false
 * or null.
 */
package com.example.loananalyse;

/**
 * One early refund of a loan, as LoanCalculator records it for each method. The remaining loan is
 * computed by refundloanCalculator, and handleRefundLoan() fills the totals.
 */
public class RefundLoan {

	public int refundMonth = 0;// 提前还款月份，从1开始
	public double refundMoney = 0;// 提前还款额
	public boolean isOverOnce = false;// 是否一次还清
	public LoanCalculator refundloanCalculator = null;// 剩余贷款的计算对象

	public double lastAllRepayMoney = 0;// 总还款
	public double lastAllRepayInterest = 0;// 总利息
	/**
	 * In the tests this equals the total without a refund minus the total with it, e.g. 123935.66
	 * - 122566.91 = 1368.75.
	 */
	public double lastEconomyMoney = 0;// 提前还款节约

	// isPrincipalAndInterestMethod: true-等额本息; false-等额本金
	public RefundLoan(int refundMonth, double refundMoney, boolean isPrincipalAndInterestMethod) {
		// Only month and amount are set here, so isOverOnce stays false and refundloanCalculator
		// stays null until they are assigned from outside.
		this.refundMonth = refundMonth;
		this.refundMoney = refundMoney;
	}
}
