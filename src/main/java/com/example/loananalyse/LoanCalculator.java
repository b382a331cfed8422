/*
 * Builds monthly repayment schedules for one loan under two schemes, a fixed instalment and a
 * fixed principal share, and models one prepayment. Constructors and reinit store principal, term
 * and rates. reset() then zeroes the 360-slot arrays and derives the monthly rate and (1+r)^n.
 * handleAll() fills both schedules and looks for the closest month, skipping steps whose flag is
 * set; every report method calls it before turning the public arrays into text or lineStrN maps. A
 * prepayment is added by addRefund or addRefundByTerm once the schedules exist, priced by
 * handleRefundLoan through a child calculator, and shown by the ByRefund methods.
 */
package com.example.loananalyse;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * Every schedule and total is a public mutable field that the report methods and callers read
 * directly. One instance models one loan, and reinit plus reset replace it in place.
 */
public class LoanCalculator {

	/**
	 * The length of the schedule arrays. A term above 360 months indexes past them and
	 * throws.
	 */
	private final int maxMonth = 360;
	/**
	 * Text reports list no month past showMaxYear * 12, that is month 60, however long the term.
	 */
	private final int showMaxYear = 5;
	/**
	 * Within those 60 months, the text reports print only multiples of intervalMonth plus the
	 * first and the last month.
	 */
	private final int intervalMonth = 12;

	private double amountMoney = 0;// 贷款总额
	private int amountYear = 0;// 还款年数
	private double bankYearRate = 0;// 银行年利率
	private double bankYearRateFloat = 0;// 浮动比率
	/**
	 * Term in months. Every schedule loop runs over indexes 0 to amountMonth - 1, so it has to
	 * stay within maxMonth.
	 */
	private int amountMonth = 0;// 还款月份
	/**
	 * Rate after the float is applied, held as a fraction rather than a percentage.
	 */
	private double bankYearFinnalRate = 0;// 最终年利率
	/**
	 * Monthly fraction, the annual fraction divided by 12; 0.07205 becomes about 0.0060042.
	 */
	private double bankMonthRate = 0;// 月利率
	/**
	 * (1 + monthly rate) raised to the term, shared by the instalment formula and the per-month
	 * principal formula.
	 */
	private double tempRateResult = 0;// 中间结果

	private boolean isHandleForPrincipalAndInterestOver = false;// 是否处理等额本息数据完毕
	private boolean isHandleOnlyForPrincipalOver = false;// 是否处理等额本金数据完毕
	/**
	 * Zero-based index into the equal-principal schedule. It stays 0 when no month qualifies, so
	 * read it together with ishandleClosedMonthInfoOver.
	 */
	private int closedMonth = 0;// 最接近的月份
	private boolean ishandleClosedMonthInfoOver = false;// 是否处理最接近的月份数据完毕
	/**
	 * Built by addRefund or addRefundByTerm and set to null by reset(). handleRefundLoan and the
	 * ByRefund reports need both refund objects.
	 */
	private RefundLoan refundLoanInfoForPrincipalAndInterest = null;// 处理提前还款等额本息的信息对象
	private RefundLoan refundLoanInfoOnlyForPrincipal = null;// 处理提前还款等额本金的信息对象
	private boolean isHandleRefundLoanOver = false;// 是否处理提前还款结果

	private int baseSpaceCount = 8;

	// 等额本息
	public double[] everyMonthPrincipalForPrincipalAndInterest = new double[maxMonth];// 每月本金
	public double[] allRepaymentMoneyForPrincipalAndInterest = new double[maxMonth];// 截至到当月已还总额
	public double[] allRepaymentPrincipalForPrincipalAndInterest = new double[maxMonth];// 已还本金
	public double[] allRepaymentInterestForPrincipalAndInterest = new double[maxMonth];// 已还利息
	/**
	 * The one instalment every month shares in the annuity scheme. The per-month arrays above
	 * split it into principal and interest.
	 */
	public double everyMonthMoneyForPrincipalAndInterest = 0;// 每月总额

	public double lastAllMoneyForPrincipalAndInterest = 0;// 总还款
	public double lastInterestForPrincipalAndInterest = 0;// 总利息

	// 等额本金
	public double[] everyMonthMoneyOnlyForPrincipal = new double[maxMonth];// 每月金额
	public double[] allRepaymentMoneyOnlyForPrincipal = new double[maxMonth];// 截至到当月已还总额
	public double[] allRepaymentPrincipalOnlyForPrincipal = new double[maxMonth];// 截至到当月已还本金
	public double[] allRepaymentInterestOnlyForPrincipal = new double[maxMonth];// 截至到当月已还利息

	/**
	 * Fixed principal share of every equal-principal payment: the loan divided by the term.
	 */
	public double everyMonthPrincipalOnlyForPrincipal = 0;// 每月本金

	public double lastAllMoneyOnlyForPrincipal = 0;// 总还款
	public double lastInterestOnlyForPrincipal = 0;// 总利息

	/**
	 * Drop in the equal-principal payment from one month to the next. handleClosedMonthInfo also
	 * uses it as its tolerance.
	 */
	public double averageDifference = 0;// 月差额
	/**
	 * A double within one millionth of zero counts as zero. This applies to the loan amount, a
	 * balance left after prepayment, and values being formatted.
	 */
	double doubleBoundary = 0.000001;// double类型在某些运算中存在的微小误差

	/**
	 * Leaves every field at its initial zero and does not call reset(), so callers must call
	 * reinit before computing. addRefund does exactly that for its child calculators.
	 */
	public LoanCalculator() {
	}

	// 默认浮动是0%
	public LoanCalculator(double amountMoney, int amountYear) {

		this.amountMoney = amountMoney;
		this.amountYear = amountYear;

		// Defaults: 6.55 percent a year with no float.
		bankYearRate = 6.55;
		bankYearRateFloat = 0;
		// Twenty years gives 240 months. reset() reads this, so it has to be set before the call
		// below.
		amountMonth = this.amountYear * 12;

		// Clears old results and derives the rates from the fields just set.
		reset();
	}

	public LoanCalculator(double amountMoney, int amountYear, double bankYearRate, double bankYearRateFloat) {

		this.amountMoney = amountMoney;
		this.amountYear = amountYear;

		this.bankYearRate = bankYearRate;
		// The float is a percentage adjustment of the base rate; reset() applies it.
		this.bankYearRateFloat = bankYearRateFloat;
		amountMonth = this.amountYear * 12;

		reset();
	}

	/**
	 * Takes the term in months and leaves amountYear unchanged, so it can hold terms that are not
	 * whole years, such as a 138-month remainder.
	 */
	public void reinit(double amountMoney, int amountMonth) {
		this.amountMoney = amountMoney;
		this.amountMonth = amountMonth;

		bankYearRate = 6.55;
		bankYearRateFloat = 0;

		reset();
	}

	/**
	 * Same as the two-argument reinit but with explicit rates. addRefund uses it to hand the
	 * parent's rates to each child calculator.
	 */
	public void reinit(double amountMoney, int amountMonth, double bankYearRate, double bankYearRateFloat) {
		this.amountMoney = amountMoney;
		this.amountMonth = amountMonth;

		this.bankYearRate = bankYearRate;
		this.bankYearRateFloat = bankYearRateFloat;

		reset();
	}

	/**
	 * Clears every schedule and result, recomputes the derived rates from the stored inputs and
	 * drops any prepayment, so the next handleAll starts from scratch.
	 */
	public void reset() {
		// All 360 slots are cleared, not just amountMonth of them. The handle methods write only
		// the first amountMonth slots, so a shorter term would otherwise keep stale values from a
		// longer one.
		for (int i = 0; i < maxMonth; i++) {
			everyMonthPrincipalForPrincipalAndInterest[i] = 0;
			allRepaymentMoneyForPrincipalAndInterest[i] = 0;
			allRepaymentPrincipalForPrincipalAndInterest[i] = 0;
			allRepaymentInterestForPrincipalAndInterest[i] = 0;

			everyMonthMoneyOnlyForPrincipal[i] = 0;
			allRepaymentMoneyOnlyForPrincipal[i] = 0;
			allRepaymentPrincipalOnlyForPrincipal[i] = 0;
			allRepaymentInterestOnlyForPrincipal[i] = 0;
		}

		everyMonthMoneyForPrincipalAndInterest = 0;
		lastAllMoneyForPrincipalAndInterest = 0;
		lastInterestForPrincipalAndInterest = 0;

		everyMonthPrincipalOnlyForPrincipal = 0;
		// Must start at zero because handleOnlyForPrincipal adds each month's payment to it with
		// +=.
		lastAllMoneyOnlyForPrincipal = 0;
		lastInterestOnlyForPrincipal = 0;

		averageDifference = 0;

		// Percentages become fractions: 6.55 with a 10 percent float gives 0.0655 * 1.10 =
		// 0.07205, and a float of -10 gives 0.05895.
		bankYearFinnalRate = bankYearRate / 100.0 * (bankYearRateFloat / 100.0 + 1.0);
		bankMonthRate = bankYearFinnalRate / 12.0;
		// Example: r = 0.005 over 12 months gives 1.005^12 ≈ 1.0616778, used by both annuity
		// formulas.
		tempRateResult = Math.pow(bankMonthRate + 1, amountMonth);

		// Clearing the flags makes the next handleAll recompute everything from the new inputs.
		isHandleForPrincipalAndInterestOver = false;
		isHandleOnlyForPrincipalOver = false;

		closedMonth = 0;
		ishandleClosedMonthInfoOver = false;

		isHandleRefundLoanOver = false;
		// A prepayment has to be added again after every reset before handleRefundLoan or the
		// ByRefund reports run.
		refundLoanInfoForPrincipalAndInterest = null;
		refundLoanInfoOnlyForPrincipal = null;
	}

	// 作提前还款信息
	// refundMonth 从1开始
	// refundMethod: 0-缩短还款期限; 1-减低月供
	public void addRefund(int refundMonth, double refundAccount, int refundMethod) {
		// refundMonth counts from 1, so refundMonthIndex is the zero-based slot whose cumulative
		// value covers all payments up to and including the refund month.
		int refundMonthIndex = refundMonth - 1;
		double remainAllPrincipal = 0;// 剩余总本金
		double refundMoney = 0;// 还款额
		double remainPrincipalAfterRefund = 0;// 还款之后的剩余本金
		// Method 0 keeps the instalment and shortens the term. Method 1 keeps the term and lowers
		// the payment. Any other value changes nothing and leaves the previous refund objects in
		// place.
		if (refundMethod == 0) {
			// Reads the annuity schedule, so handleForPrincipalAndInterest must have run. Straight
			// after a reset the array is zero and the whole loan counts as owed.
			remainAllPrincipal = amountMoney - allRepaymentPrincipalForPrincipalAndInterest[refundMonthIndex];
			// The refund is capped at what is owed: owing 50000 and offering 80000 refunds 50000
			// and leaves 0.
			if (remainAllPrincipal > refundAccount)// 剩余本金大于还款额
			{
				refundMoney = refundAccount;
			} else {
				refundMoney = remainAllPrincipal;
			}
			remainPrincipalAfterRefund = remainAllPrincipal - refundMoney;
			refundLoanInfoForPrincipalAndInterest = new RefundLoan(refundMonth, refundMoney, true);
			// Solves the annuity formula for the term with the instalment P unchanged: n = ln(P /
			// (P - r*B)) / ln(1 + r), where B is the balance after the refund.
			double tempData = everyMonthMoneyForPrincipalAndInterest / (everyMonthMoneyForPrincipalAndInterest - bankMonthRate * remainPrincipalAfterRefund);
			// Example: P = 1000, r = 0.005 and B = 100000 give ln 2 / ln 1.005 ≈ 138.98, which the
			// cast truncates to 138 months. A zero balance gives ln 1 = 0 and counts as paid off.
			int remainTermMonth = (int) (Math.log(tempData) / Math.log(1 + bankMonthRate));
			if (remainTermMonth == 0) {
				refundLoanInfoForPrincipalAndInterest.isOverOnce = true;
			}

			// The child calculator carries the remaining balance and term at the same rates;
			// handleRefundLoan fills its schedule later.
			refundLoanInfoForPrincipalAndInterest.refundloanCalculator = new LoanCalculator();
			refundLoanInfoForPrincipalAndInterest.refundloanCalculator.reinit(remainPrincipalAfterRefund, remainTermMonth, bankYearRate, bankYearRateFloat);

			// The equal-principal scheme repeats the same steps on its own cumulative principal,
			// so the two schemes can end up with different refunds and remainders.
			remainAllPrincipal = amountMoney - allRepaymentPrincipalOnlyForPrincipal[refundMonthIndex];
			if (remainAllPrincipal > refundAccount)// 剩余本金大于还款额
			{
				refundMoney = refundAccount;
			} else {
				refundMoney = remainAllPrincipal;
			}
			remainPrincipalAfterRefund = remainAllPrincipal - refundMoney;
			// Divides the remaining balance by the payment of the month after the refund
			// (zero-based index refundMonth) less interest on that balance, and truncates the
			// count of months.
			remainTermMonth = (int) (remainPrincipalAfterRefund / (everyMonthMoneyOnlyForPrincipal[refundMonth] - bankMonthRate * remainPrincipalAfterRefund));
			refundLoanInfoOnlyForPrincipal = new RefundLoan(refundMonth, refundMoney, false);
			if (remainTermMonth == 0) {
				refundLoanInfoOnlyForPrincipal.isOverOnce = true;
			}

			refundLoanInfoOnlyForPrincipal.refundloanCalculator = new LoanCalculator();
			refundLoanInfoOnlyForPrincipal.refundloanCalculator.reinit(remainPrincipalAfterRefund, remainTermMonth, bankYearRate, bankYearRateFloat);
		} else if (refundMethod == 1) {
			// The term is unchanged, so the child gets what is left of it: a 240-month loan
			// prepaid in month 24 leaves 216 months.
			int remainTermMonth = amountMonth - refundMonth;
			remainAllPrincipal = amountMoney - allRepaymentPrincipalForPrincipalAndInterest[refundMonthIndex];
			if (remainAllPrincipal > refundAccount)// 剩余本金大于还款额
			{
				refundMoney = refundAccount;
			} else {
				refundMoney = remainAllPrincipal;
			}
			remainPrincipalAfterRefund = remainAllPrincipal - refundMoney;
			refundLoanInfoForPrincipalAndInterest = new RefundLoan(refundMonth, refundMoney, true);
			// Payoff is judged with the tolerance because the balance is a difference of doubles
			// and may miss exactly zero.
			if (remainPrincipalAfterRefund <= doubleBoundary && remainPrincipalAfterRefund >= -doubleBoundary) {
				refundLoanInfoForPrincipalAndInterest.isOverOnce = true;
			}
			refundLoanInfoForPrincipalAndInterest.refundloanCalculator = new LoanCalculator();
			// Same months and a smaller principal, so the child's instalment comes out lower.
			refundLoanInfoForPrincipalAndInterest.refundloanCalculator.reinit(remainPrincipalAfterRefund, remainTermMonth, bankYearRate, bankYearRateFloat);

			// The equal-principal side repeats the cap and payoff test with its own cumulative
			// principal.
			remainAllPrincipal = amountMoney - allRepaymentPrincipalOnlyForPrincipal[refundMonthIndex];
			if (remainAllPrincipal > refundAccount)// 剩余本金大于还款额
			{
				refundMoney = refundAccount;
			} else {
				refundMoney = remainAllPrincipal;
			}
			remainPrincipalAfterRefund = remainAllPrincipal - refundMoney;
			refundLoanInfoOnlyForPrincipal = new RefundLoan(refundMonth, refundMoney, false);
			if (remainPrincipalAfterRefund <= doubleBoundary && remainPrincipalAfterRefund >= -doubleBoundary) {
				refundLoanInfoOnlyForPrincipal.isOverOnce = true;
			}
			refundLoanInfoOnlyForPrincipal.refundloanCalculator = new LoanCalculator();
			refundLoanInfoOnlyForPrincipal.refundloanCalculator.reinit(remainPrincipalAfterRefund, remainTermMonth, bankYearRate, bankYearRateFloat);
		}

	}

	/**
	 * Here the caller chooses the remaining term. As in addRefund(), the refund is capped at the
	 * principal owed, and RefundLoan records the capped amount.
	 */
	public void addRefundByTerm(int refundMonth, double refundAccount, int remainTermMonth) {
		int refundMonthIndex = refundMonth - 1;

		// Principal still owed after the refund month's regular payment, read from the annuity
		// schedule, which therefore must be filled first.
		double remainAllPrincipal = amountMoney - allRepaymentPrincipalForPrincipalAndInterest[refundMonthIndex];
		double refundMoney = 0;// 还款额
		double remainPrincipalAfterRefund = 0;// 还款之后的剩余本金
		if (remainAllPrincipal > refundAccount)// 剩余本金大于还款额
		{
			refundMoney = refundAccount;
		} else {
			refundMoney = remainAllPrincipal;
		}
		remainPrincipalAfterRefund = remainAllPrincipal - refundMoney;
		refundLoanInfoForPrincipalAndInterest = new RefundLoan(refundMonth, refundMoney, true);
		// Within one millionth of zero counts as paid off, which later makes the ByRefund reports
		// print zero rows.
		if (remainPrincipalAfterRefund <= doubleBoundary && remainPrincipalAfterRefund >= -doubleBoundary) {
			refundLoanInfoForPrincipalAndInterest.isOverOnce = true;
		}
		refundLoanInfoForPrincipalAndInterest.refundloanCalculator = new LoanCalculator();
		// Both schemes get the same caller-chosen term, whatever balance each has left.
		refundLoanInfoForPrincipalAndInterest.refundloanCalculator.reinit(remainPrincipalAfterRefund, remainTermMonth, bankYearRate, bankYearRateFloat);

		// Equal-principal side: same cap and payoff test on its own cumulative principal.
		remainAllPrincipal = amountMoney - allRepaymentPrincipalOnlyForPrincipal[refundMonthIndex];
		if (remainAllPrincipal > refundAccount)// 剩余本金大于还款额
		{
			refundMoney = refundAccount;
		} else {
			refundMoney = remainAllPrincipal;
		}
		remainPrincipalAfterRefund = remainAllPrincipal - refundMoney;
		refundLoanInfoOnlyForPrincipal = new RefundLoan(refundMonth, refundMoney, false);
		if (remainPrincipalAfterRefund <= doubleBoundary && remainPrincipalAfterRefund >= -doubleBoundary) {
			refundLoanInfoOnlyForPrincipal.isOverOnce = true;
		}
		refundLoanInfoOnlyForPrincipal.refundloanCalculator = new LoanCalculator();
		refundLoanInfoOnlyForPrincipal.refundloanCalculator.reinit(remainPrincipalAfterRefund, remainTermMonth, bankYearRate, bankYearRateFloat);
	}

	// 统计空格
	public String getInSpace(int count) {
		// count must lie between 0 and 20; substring throws StringIndexOutOfBoundsException
		// outside that range.
		final String spaceTemp = "                    ";// 20个空格
		return spaceTemp.substring(0, count);
	}

	// 处理等额本息列表
	public void handleForPrincipalAndInterest() {
		// && binds tighter than ||, so this returns when the amount is zero within tolerance or
		// the term is zero. The flag then stays false and the arrays stay zero.
		if (amountMoney <= doubleBoundary && amountMoney >= -doubleBoundary || amountMonth == 0) {
			return;
		}
		// 处理月还款
		everyMonthMoneyForPrincipalAndInterest = amountMoney * bankMonthRate * tempRateResult / (tempRateResult - 1);
		// Total and interest follow from the fixed instalment: 10327.96 * 12 ≈ 123935.5, so
		// interest is about 3935.5.
		lastAllMoneyForPrincipalAndInterest = everyMonthMoneyForPrincipalAndInterest * amountMonth;
		lastInterestForPrincipalAndInterest = lastAllMoneyForPrincipalAndInterest - amountMoney;

		int i;// 循环计数
		// Principal in month i+1 grows by the factor (1+r) each month, and cumulative paid is the
		// instalment times the month count. Month 1 gets 600 / 0.0616778 ≈ 9727.97, which is
		// 10327.96 less 600 interest.
		for (i = 0; i < amountMonth; i++) {
			// 每月本金
			everyMonthPrincipalForPrincipalAndInterest[i] = amountMoney * bankMonthRate * Math.pow((bankMonthRate + 1), i) / (tempRateResult - 1);
			// 截至到当月已还总额
			allRepaymentMoneyForPrincipalAndInterest[i] = everyMonthMoneyForPrincipalAndInterest * (i + 1);
		}

		// 累积还款和利息
		allRepaymentPrincipalForPrincipalAndInterest[0] = everyMonthPrincipalForPrincipalAndInterest[0];// 第一个月的已还本金
		// Month 1 seeds the running sums. Its interest is the instalment minus its principal,
		// 10327.96 - 9727.97 ≈ 600, which is r times the whole loan.
		allRepaymentInterestForPrincipalAndInterest[0] = everyMonthMoneyForPrincipalAndInterest - everyMonthPrincipalForPrincipalAndInterest[0];// 第一个月的已还利息

		// Each later month adds its own principal and interest to the previous month's totals, so
		// after the last month cumulative principal comes back to about the loan amount.
		for (i = 1; i < amountMonth; i++) {
			// 已还本金(=前面所有本金的总和)
			allRepaymentPrincipalForPrincipalAndInterest[i] = allRepaymentPrincipalForPrincipalAndInterest[i - 1] + everyMonthPrincipalForPrincipalAndInterest[i];
			// 已还利息(=总月供之和-总本金)
			allRepaymentInterestForPrincipalAndInterest[i] = allRepaymentInterestForPrincipalAndInterest[i - 1] + everyMonthMoneyForPrincipalAndInterest - everyMonthPrincipalForPrincipalAndInterest[i];
		}

		// Only reached with a non-zero amount and term, so a skipped computation is retried on the
		// next handleAll.
		isHandleForPrincipalAndInterestOver = true;
	}

	// 处理等额本金列表
	public void handleOnlyForPrincipal() {
		// Same guard as the annuity method: a zero amount or term leaves the schedule empty and
		// the flag false.
		if (amountMoney <= doubleBoundary && amountMoney >= -doubleBoundary || amountMonth == 0) {
			return;
		}

		// 处理月还款
		everyMonthPrincipalOnlyForPrincipal = amountMoney / amountMonth;

		int i;// 循环计数
		for (i = 0; i < amountMonth; i++) {
			// Cumulative principal grows linearly: 10000 after month 1 and 120000 after month 12.
			allRepaymentPrincipalOnlyForPrincipal[i] = everyMonthPrincipalOnlyForPrincipal * (i + 1);
			// Payment is the principal share plus interest on the balance owed before it, which is
			// share * (amountMonth - i). Month 1 pays 10000 * (1 + 12 * 0.005) = 10600, and month
			// 12 pays 10050.
			everyMonthMoneyOnlyForPrincipal[i] = everyMonthPrincipalOnlyForPrincipal * (1 + (amountMonth - i) * bankMonthRate);

			// Accumulates with +=, so it is right only when started from the zero reset() leaves.
			// The flag keeps handleAll from adding a second time.
			lastAllMoneyOnlyForPrincipal += everyMonthMoneyOnlyForPrincipal[i];
		}

		// 累积还款和利息
		allRepaymentMoneyOnlyForPrincipal[0] = everyMonthMoneyOnlyForPrincipal[0];// 第一个月的已还总额
		// Month 1 seeds the running sums; its interest is 10600 - 10000 = 600.
		allRepaymentInterestOnlyForPrincipal[0] = everyMonthMoneyOnlyForPrincipal[0] - everyMonthPrincipalOnlyForPrincipal;// 第一个月的已还利息

		// Later months add their payment and interest to the previous totals.
		for (i = 1; i < amountMonth; i++) {
			// 已还总额(=前面所有月供的总和)
			allRepaymentMoneyOnlyForPrincipal[i] = allRepaymentMoneyOnlyForPrincipal[i - 1] + everyMonthMoneyOnlyForPrincipal[i];
			// 已还利息(=总月供之和-总本金)
			allRepaymentInterestOnlyForPrincipal[i] = allRepaymentInterestOnlyForPrincipal[i - 1] + everyMonthMoneyOnlyForPrincipal[i] - everyMonthPrincipalOnlyForPrincipal;
		}

		// Interest is total paid minus principal: 123900 - 120000 = 3900, against about 3935.5 for
		// the annuity.
		lastInterestOnlyForPrincipal = lastAllMoneyOnlyForPrincipal - amountMoney;

		// 月差额
		averageDifference = (everyMonthMoneyOnlyForPrincipal[0] - everyMonthMoneyOnlyForPrincipal[amountMonth - 1]) / (amountMonth - 1);

		// The monthly difference computed just before equals share * r, here (10600 - 10050) / 11
		// = 50.
		isHandleOnlyForPrincipalOver = true;
	}

	/**
	 * Order matters: handleClosedMonthInfo compares the two schedules and uses averageDifference,
	 * so both must be filled first. Each step is skipped once its flag is set, so report methods
	 * can call this on every request.
	 */
	public void handleAll() {
		if (!isHandleForPrincipalAndInterestOver) {
			handleForPrincipalAndInterest();
		}

		if (!isHandleOnlyForPrincipalOver) {
			handleOnlyForPrincipal();
		}

		if (!ishandleClosedMonthInfoOver) {
			handleClosedMonthInfo();
		}
	}

	/**
	 * Scans the equal-principal payments, which fall each month, for the first one within
	 * averageDifference of the annuity instalment. It then keeps whichever of that month and the
	 * next is nearer.
	 */
	public void handleClosedMonthInfo() {
		// 查找最接近月供的等额本金月份
		for (int i = 0; i < amountMonth; i++) {
			double thisDifference = Math.abs((everyMonthMoneyOnlyForPrincipal[i] - everyMonthMoneyForPrincipalAndInterest));
			// Example: instalment 10327.96 against payments 10600 - 50*i. At i = 4 the difference
			// is 72.04 and fails; at i = 5 it is 22.04 and qualifies.
			if (thisDifference >= 0 && thisDifference <= averageDifference) {
				int thisMonth = i;
				// Steps to the next month to compare. In the example i = 6 pays 10300 and differs
				// by 27.96, so closedMonth stays 5, the sixth month.
				i++;
				double nextDiference = Math.abs((everyMonthMoneyOnlyForPrincipal[i] - everyMonthMoneyForPrincipalAndInterest));

				if (thisDifference <= nextDiference) {
					closedMonth = thisMonth;
				} else {
					closedMonth = i;
				}
				// The flag is set only when a month is found. With no match the scan repeats on
				// every handleAll and closedMonth stays 0.
				ishandleClosedMonthInfoOver = true;
				// The break ends the scan at the first qualifying pair.
				break;
			}
		}
	}

	/**
	 * Prices the prepayment scenario for both schemes. It requires addRefund or addRefundByTerm
	 * since the last reset(); otherwise the refund objects are null and a NullPointerException
	 * follows.
	 */
	public void handleRefundLoan() {
		// The parent schedules must exist because the totals read cumulative amounts up to the
		// refund month.
		handleAll();

		if (!isHandleRefundLoanOver)// 没算过才计算
		{
			// Fills the child's schedules. The scenario total that follows is the lump sum, plus
			// everything paid through the refund month, plus the child's total.
			refundLoanInfoForPrincipalAndInterest.refundloanCalculator.handleAll();
			// 算总还款额
			refundLoanInfoForPrincipalAndInterest.lastAllRepayMoney = refundLoanInfoForPrincipalAndInterest.refundMoney + allRepaymentMoneyForPrincipalAndInterest[refundLoanInfoForPrincipalAndInterest.refundMonth - 1]
					+ refundLoanInfoForPrincipalAndInterest.refundloanCalculator.lastAllMoneyForPrincipalAndInterest;
			// Interest is measured against the original loan amount: 367000 paid on a 300000 loan
			// is 67000 interest.
			refundLoanInfoForPrincipalAndInterest.lastAllRepayInterest = refundLoanInfoForPrincipalAndInterest.lastAllRepayMoney - amountMoney;
			// Saving is the original plan's interest less the scenario's, e.g. 90000 - 67000 =
			// 23000.
			refundLoanInfoForPrincipalAndInterest.lastEconomyMoney = lastInterestForPrincipalAndInterest - refundLoanInfoForPrincipalAndInterest.lastAllRepayInterest;

			// Same pricing for the equal-principal scheme with its own refund object and child.
			refundLoanInfoOnlyForPrincipal.refundloanCalculator.handleAll();
			// 算总还款额
			refundLoanInfoOnlyForPrincipal.lastAllRepayMoney = refundLoanInfoOnlyForPrincipal.refundMoney + allRepaymentMoneyOnlyForPrincipal[refundLoanInfoOnlyForPrincipal.refundMonth - 1]
					+ refundLoanInfoOnlyForPrincipal.refundloanCalculator.lastAllMoneyOnlyForPrincipal;
			refundLoanInfoOnlyForPrincipal.lastAllRepayInterest = refundLoanInfoOnlyForPrincipal.lastAllRepayMoney - amountMoney;
			refundLoanInfoOnlyForPrincipal.lastEconomyMoney = lastInterestOnlyForPrincipal - refundLoanInfoOnlyForPrincipal.lastAllRepayInterest;
		}
	}

	/**
	 * Two decimals, with amounts of 10000 or more shown in 万 (ten thousands) and 100000000 or more
	 * in 亿 (hundred millions): 123935.5 becomes 12.39万. Near-zero values print 0.00, and negative
	 * values are never scaled, so -20000 prints -20000.00.
	 */
	public String getDataString(double data) {
		DecimalFormat dfNumber = new DecimalFormat("##0.00");
		final double bound = 10000, bigBound = 100000000;
		// Tested in order, zero first and then the larger bound, so 250000000 gives 2.50亿 rather
		// than 25000.00万.
		return data <= doubleBoundary && data >= -doubleBoundary ? dfNumber.format(0) : data >= bigBound ? dfNumber.format(data / bigBound) + "亿" : data >= bound ? dfNumber.format(data / bound) + "万"
				: dfNumber.format(data);
	}

	// 查询每月本息还款情况
	public String getResultForPrincipalAndInterest() {
		// Recomputes if needed, then prints a header and a sampled table. Columns are payment,
		// principal, interest, cumulative interest, cumulative principal and remaining principal.
		handleAll();

		DecimalFormat dfNumber = new DecimalFormat("##0.00");
		String thisResult = "等额本息:\n";
		thisResult += "	每月还款额=" + dfNumber.format(everyMonthMoneyForPrincipalAndInterest) + ",总还款额=" + dfNumber.format(lastAllMoneyForPrincipalAndInterest) + ",总利息="
				+ dfNumber.format(lastInterestForPrincipalAndInterest) + "\n";
		int i;// 循环计数
		for (i = 0; i < amountMonth; i++) {
			int thisMonthTemp = i + 1;
			// && binds tighter than ||. A month is skipped when it is past month 60, or when it is
			// neither a multiple of 12 nor the first nor the last. For 240 months this prints 1,
			// 12, 24, 36, 48 and 60; for 18 months it prints 1, 12 and 18.
			if (thisMonthTemp > showMaxYear * 12 || thisMonthTemp % intervalMonth != 0 && 1 != thisMonthTemp && amountMonth != thisMonthTemp) {
				continue;
			}

			// Month to year and month-of-year: month 24 is year 2 month 12, and month 13 is year 2
			// month 1.
			thisResult += "第" + thisMonthTemp + "月	第" + (thisMonthTemp % 12 == 0 ? thisMonthTemp / 12 : thisMonthTemp / 12 + 1) + "年-第" + (thisMonthTemp % 12 == 0 ? 12 : thisMonthTemp % 12) + "月"
					+ "	" + dfNumber.format(everyMonthMoneyForPrincipalAndInterest) + "	" + dfNumber.format(everyMonthPrincipalForPrincipalAndInterest[i]) + "	"
					+ dfNumber.format((everyMonthMoneyForPrincipalAndInterest - everyMonthPrincipalForPrincipalAndInterest[i])) + "	" + dfNumber.format(allRepaymentInterestForPrincipalAndInterest[i]) + "	"
					+ dfNumber.format(allRepaymentPrincipalForPrincipalAndInterest[i]) + "	" + dfNumber.format(amountMoney - allRepaymentPrincipalForPrincipalAndInterest[i]) + "\n";
		}

		return thisResult;
	}

	/**
	 * Summary only: instalment, total and interest, with no monthly rows.
	 */
	public String getSimpleResultForPrincipalAndInterest() {
		handleAll();

		DecimalFormat dfNumber = new DecimalFormat("##0.00");
		String thisResult = "等额本息:\n";
		thisResult += "	每月还款金额=" + dfNumber.format(everyMonthMoneyForPrincipalAndInterest) + "元\n";
		thisResult += "	总还款金额=" + dfNumber.format(lastAllMoneyForPrincipalAndInterest) + "元\n";
		thisResult += "	总利息金额=" + dfNumber.format(lastInterestForPrincipalAndInterest) + "元\n";

		return thisResult;
	}

	/**
	 * Returns fixed keys for a display layer. Rows are lineStr1 to lineStrN, with N in amountRow,
	 * each a colon-separated string matching columnNames. compareEconomy is empty for the annuity
	 * scheme.
	 */
	public Map<String, String> getSimpleThreeMapResultForPrincipalAndInterest() {
		handleAll();

		Map<String, String> thisResult = new HashMap<String, String>();

		DecimalFormat dfNumber = new DecimalFormat("##0.00");
		thisResult.put("loanMethodName", "等额本息");
		thisResult.put("allRepayMoney", dfNumber.format(lastAllMoneyForPrincipalAndInterest) + "元");
		thisResult.put("allInterest", dfNumber.format(lastInterestForPrincipalAndInterest) + "元");

		thisResult.put("compareEconomy", "");

		thisResult.put("everyMonthMoney", dfNumber.format(everyMonthMoneyForPrincipalAndInterest) + "元");
		thisResult.put("columnNames", "月份:当月还款:剩余本金");
		thisResult.put("amountRow", amountMonth + "");

		String lineStr;
		for (int i = 0; i < amountMonth; i++) {
			int thisMonth = i + 1;
			// Remaining principal is the loan less cumulative principal, reaching about zero in
			// the last month.
			lineStr = "第" + thisMonth + "月:" + dfNumber.format(everyMonthMoneyForPrincipalAndInterest) + ":" + dfNumber.format(amountMoney - allRepaymentPrincipalForPrincipalAndInterest[i]);
			thisResult.put("lineStr" + thisMonth, lineStr);
		}

		return thisResult;
	}

	/**
	 * Same layout with five columns, adding amount paid so far and amount still to pay.
	 */
	public Map<String, String> getSimpleFiveMapResultForPrincipalAndInterest() {
		handleAll();

		Map<String, String> thisResult = new HashMap<String, String>();

		DecimalFormat dfNumber = new DecimalFormat("##0.00");
		thisResult.put("loanMethodName", "等额本息");
		thisResult.put("allRepayMoney", dfNumber.format(lastAllMoneyForPrincipalAndInterest) + "元");
		thisResult.put("allInterest", dfNumber.format(lastInterestForPrincipalAndInterest) + "元");

		thisResult.put("compareEconomy", "");

		thisResult.put("everyMonthMoney", dfNumber.format(everyMonthMoneyForPrincipalAndInterest) + "元");
		thisResult.put("columnNames", "月份:当月还款:已还总额:剩余总额:剩余本金");
		thisResult.put("amountRow", amountMonth + "");

		String lineStr;
		for (int i = 0; i < amountMonth; i++) {
			int thisMonth = i + 1;
			// Still to pay is the plan total less cumulative payments: 123935.5 - 10327.96 after
			// month 1.
			lineStr = "第" + thisMonth + "月:" + dfNumber.format(everyMonthMoneyForPrincipalAndInterest) + ":" + dfNumber.format(allRepaymentMoneyForPrincipalAndInterest[i]) + ":"
					+ dfNumber.format((lastAllMoneyForPrincipalAndInterest - allRepaymentMoneyForPrincipalAndInterest[i])) + ":" + dfNumber.format(amountMoney - allRepaymentPrincipalForPrincipalAndInterest[i]);
			thisResult.put("lineStr" + thisMonth, lineStr);
		}

		return thisResult;
	}

	/**
	 * Same as the three-column map, but amounts go through getDataString, so large values show in
	 * 万 or 亿.
	 */
	public Map<String, String> getLittleMapResultForPrincipalAndInterest() {
		handleAll();

		Map<String, String> thisResult = new HashMap<String, String>();
		thisResult.put("loanMethodName", "等额本息");

		thisResult.put("allRepayMoney", getDataString(lastAllMoneyForPrincipalAndInterest) + "元");
		thisResult.put("allInterest", getDataString(lastInterestForPrincipalAndInterest) + "元");

		thisResult.put("compareEconomy", "");

		thisResult.put("everyMonthMoney", getDataString(everyMonthMoneyForPrincipalAndInterest) + "元");

		thisResult.put("columnNames", "月份:当月还款:剩余本金");
		thisResult.put("amountRow", amountMonth + "");

		String lineStr;
		for (int i = 0; i < amountMonth; i++) {
			int thisMonth = i + 1;

			lineStr = "第" + thisMonth + "月:" + getDataString(everyMonthMoneyForPrincipalAndInterest) + ":" + getDataString(amountMoney - allRepaymentPrincipalForPrincipalAndInterest[i]);
			thisResult.put("lineStr" + thisMonth, lineStr);
		}

		return thisResult;
	}

	/**
	 * Five-column map formatted with getDataString.
	 */
	public Map<String, String> getCommonMapResultForPrincipalAndInterest() {
		handleAll();

		Map<String, String> thisResult = new HashMap<String, String>();
		thisResult.put("loanMethodName", "等额本息");
		thisResult.put("allRepayMoney", getDataString(lastAllMoneyForPrincipalAndInterest) + "元");
		thisResult.put("allInterest", getDataString(lastInterestForPrincipalAndInterest) + "元");

		thisResult.put("compareEconomy", "");

		thisResult.put("everyMonthMoney", getDataString(everyMonthMoneyForPrincipalAndInterest) + "元");
		thisResult.put("columnNames", "月份:当月还款:已还总额:剩余总额:剩余本金");
		thisResult.put("amountRow", amountMonth + "");

		String lineStr;
		for (int i = 0; i < amountMonth; i++) {
			int thisMonth = i + 1;

			lineStr = "第" + thisMonth + "月:" + getDataString(everyMonthMoneyForPrincipalAndInterest) + ":" + getDataString(allRepaymentMoneyForPrincipalAndInterest[i]) + ":"
					+ getDataString(lastAllMoneyForPrincipalAndInterest - allRepaymentMoneyForPrincipalAndInterest[i]) + ":" + getDataString(amountMoney - allRepaymentPrincipalForPrincipalAndInterest[i]);
			thisResult.put("lineStr" + thisMonth, lineStr);
		}

		return thisResult;
	}

	// 查询每月本金还款情况
	public String getResultOnlyForPrincipal() {
		// The header shows first and last payment, monthly drop and principal share, then interest
		// saved versus the annuity scheme, e.g. 3935.5 - 3900 = 35.5. Reading index amountMonth -
		// 1 needs a term of at least one month.
		handleAll();

		DecimalFormat dfNumber = new DecimalFormat("##0.00");
		String thisResult = "等额本金:\n";
		thisResult += "	首月=" + dfNumber.format(everyMonthMoneyOnlyForPrincipal[0]) + ",末月=" + dfNumber.format(everyMonthMoneyOnlyForPrincipal[amountMonth - 1]) + ",平均月差="
				+ dfNumber.format(averageDifference) + ",每月本金=" + dfNumber.format(everyMonthPrincipalOnlyForPrincipal) + "\n";

		thisResult += "	总还款额=" + dfNumber.format(lastAllMoneyOnlyForPrincipal) + ",总利息=" + dfNumber.format(lastInterestOnlyForPrincipal) + "\n";

		thisResult += "	相比比等额本息节约总利息:" + dfNumber.format((lastInterestForPrincipalAndInterest)) + " - " + dfNumber.format((lastInterestOnlyForPrincipal)) + " = "
				+ dfNumber.format((lastInterestForPrincipalAndInterest - lastInterestOnlyForPrincipal)) + "\n";
		int i;// 循环计数
		for (i = 0; i < amountMonth; i++) {
			int thisMonthTemp = i + 1;
			// Same sampling as the annuity text report: month 1, multiples of 12 and the last
			// month, none beyond 60.
			if (thisMonthTemp > showMaxYear * 12 || thisMonthTemp % intervalMonth != 0 && 1 != thisMonthTemp && amountMonth != thisMonthTemp) {
				continue;
			}

			thisResult += "第" + thisMonthTemp + "月	第" + (thisMonthTemp % 12 == 0 ? thisMonthTemp / 12 : thisMonthTemp / 12 + 1) + "年-第" + (thisMonthTemp % 12 == 0 ? 12 : thisMonthTemp % 12) + "月"
					+ "	" + dfNumber.format(everyMonthMoneyOnlyForPrincipal[i]) + "	" + dfNumber.format(everyMonthPrincipalOnlyForPrincipal) + "	"
					+ dfNumber.format((everyMonthMoneyOnlyForPrincipal[i] - everyMonthPrincipalOnlyForPrincipal)) + "	" + dfNumber.format(allRepaymentInterestOnlyForPrincipal[i]) + "	"
					+ dfNumber.format(allRepaymentPrincipalOnlyForPrincipal[i]) + "	" + dfNumber.format(amountMoney - allRepaymentPrincipalOnlyForPrincipal[i]) + "\n";

		}

		return thisResult;
	}

	/**
	 * Summary with totals, first and last payment, and interest saved versus the annuity scheme.
	 */
	public String getSimpleResultOnlyForPrincipal() {
		handleAll();

		DecimalFormat dfNumber = new DecimalFormat("##0.00");
		String thisResult = "等额本金:\n";

		thisResult += "	总还款额=" + dfNumber.format(lastAllMoneyOnlyForPrincipal) + "元\n";
		thisResult += "	总利息=" + dfNumber.format(lastInterestOnlyForPrincipal) + "元\n";

		thisResult += "	首月还款=" + dfNumber.format(everyMonthMoneyOnlyForPrincipal[0]) + "元\n";
		thisResult += "	末月还款=" + dfNumber.format(everyMonthMoneyOnlyForPrincipal[amountMonth - 1]) + "元\n";
		thisResult += "	同比(等额本息)节约总利息=" + dfNumber.format(lastInterestForPrincipalAndInterest - lastInterestOnlyForPrincipal) + "元\n";

		return thisResult;
	}

	/**
	 * everyMonthMoney stays empty because the payment changes every month. compareEconomy carries
	 * the interest saved versus the annuity scheme.
	 */
	public Map<String, String> getSimpleThreeMapResultOnlyForPrincipal() {
		handleAll();

		Map<String, String> thisResult = new HashMap<String, String>();

		DecimalFormat dfNumber = new DecimalFormat("##0.00");
		thisResult.put("loanMethodName", "等额本金");
		thisResult.put("allRepayMoney", dfNumber.format(lastAllMoneyOnlyForPrincipal) + "元");
		thisResult.put("allInterest", dfNumber.format(lastInterestOnlyForPrincipal) + "元");

		thisResult.put("compareEconomy", dfNumber.format((lastInterestForPrincipalAndInterest - lastInterestOnlyForPrincipal)) + "元");

		thisResult.put("columnNames", "月份:当月还款:剩余本金");
		thisResult.put("everyMonthMoney", "");
		thisResult.put("amountRow", amountMonth + "");

		String lineStr;
		for (int i = 0; i < amountMonth; i++) {
			int thisMonth = i + 1;

			lineStr = "第" + thisMonth + "月:" + dfNumber.format(everyMonthMoneyOnlyForPrincipal[i]) + ":" + dfNumber.format(amountMoney - allRepaymentPrincipalOnlyForPrincipal[i]);

			thisResult.put("lineStr" + thisMonth, lineStr);
		}

		return thisResult;
	}

	/**
	 * Five-column map in the raw two-decimal format.
	 */
	public Map<String, String> getSimpleFiveMapResultOnlyForPrincipal() {
		handleAll();

		Map<String, String> thisResult = new HashMap<String, String>();

		DecimalFormat dfNumber = new DecimalFormat("##0.00");
		thisResult.put("loanMethodName", "等额本金");
		thisResult.put("allRepayMoney", dfNumber.format(lastAllMoneyOnlyForPrincipal) + "元");
		thisResult.put("allInterest", dfNumber.format(lastInterestOnlyForPrincipal) + "元");

		thisResult.put("compareEconomy", dfNumber.format((lastInterestForPrincipalAndInterest - lastInterestOnlyForPrincipal)) + "元");

		thisResult.put("columnNames", "月份:当月还款:已还总额:剩余总额:剩余本金");
		thisResult.put("everyMonthMoney", "");
		thisResult.put("amountRow", amountMonth + "");

		String lineStr;
		for (int i = 0; i < amountMonth; i++) {
			int thisMonth = i + 1;

			lineStr = "第" + thisMonth + "月:" + dfNumber.format(everyMonthMoneyOnlyForPrincipal[i]) + ":" + dfNumber.format(allRepaymentMoneyOnlyForPrincipal[i]) + ":"
					+ dfNumber.format(lastAllMoneyOnlyForPrincipal - allRepaymentMoneyOnlyForPrincipal[i]) + ":" + dfNumber.format(amountMoney - allRepaymentPrincipalOnlyForPrincipal[i]);

			thisResult.put("lineStr" + thisMonth, lineStr);
		}

		return thisResult;
	}

	/**
	 * Three-column map with getDataString formatting.
	 */
	public Map<String, String> getLittleMapResultOnlyForPrincipal() {
		handleAll();

		Map<String, String> thisResult = new HashMap<String, String>();

		thisResult.put("loanMethodName", "等额本金");
		thisResult.put("allRepayMoney", getDataString(lastAllMoneyOnlyForPrincipal) + "元");
		thisResult.put("allInterest", getDataString(lastInterestOnlyForPrincipal) + "元");

		thisResult.put("compareEconomy", getDataString((lastInterestForPrincipalAndInterest - lastInterestOnlyForPrincipal)) + "元");

		thisResult.put("columnNames", "月份:当月还款:剩余本金");
		thisResult.put("everyMonthMoney", "");
		thisResult.put("amountRow", amountMonth + "");

		String lineStr;
		for (int i = 0; i < amountMonth; i++) {
			int thisMonth = i + 1;

			lineStr = "第" + thisMonth + "月:" + getDataString(everyMonthMoneyOnlyForPrincipal[i]) + ":" + getDataString(amountMoney - allRepaymentPrincipalOnlyForPrincipal[i]);
			thisResult.put("lineStr" + thisMonth, lineStr);
		}

		return thisResult;
	}

	/**
	 * Five-column map with getDataString formatting.
	 */
	public Map<String, String> getCommonMapResultOnlyForPrincipal() {
		handleAll();

		Map<String, String> thisResult = new HashMap<String, String>();

		thisResult.put("loanMethodName", "等额本金");
		thisResult.put("allRepayMoney", getDataString(lastAllMoneyOnlyForPrincipal) + "元");
		thisResult.put("allInterest", getDataString(lastInterestOnlyForPrincipal) + "元");

		thisResult.put("compareEconomy", getDataString((lastInterestForPrincipalAndInterest - lastInterestOnlyForPrincipal)) + "元");

		thisResult.put("columnNames", "月份:当月还款:已还总额:剩余总额:剩余本金");
		thisResult.put("everyMonthMoney", "");
		thisResult.put("amountRow", amountMonth + "");

		String lineStr;
		for (int i = 0; i < amountMonth; i++) {
			int thisMonth = i + 1;

			lineStr = "第" + thisMonth + "月:" + getDataString(everyMonthMoneyOnlyForPrincipal[i]) + ":" + getDataString(allRepaymentMoneyOnlyForPrincipal[i]) + ":"
					+ getDataString(lastAllMoneyOnlyForPrincipal - allRepaymentMoneyOnlyForPrincipal[i]) + ":" + getDataString(amountMoney - allRepaymentPrincipalOnlyForPrincipal[i]);
			thisResult.put("lineStr" + thisMonth, lineStr);
		}

		return thisResult;
	}

	// 提前还款后的还款情况
	public String getSimpleResultByRefund(boolean isPrincipalAndInterestMethod)// 输入参数为true时是等额本息，否则为等额本金
	{
		// Calls handleAll but not handleRefundLoan. The scenario totals it prints are set by
		// handleRefundLoan, so that must run first.
		handleAll();

		DecimalFormat dfNumber = new DecimalFormat("##0.00");
		String thisResult = (isPrincipalAndInterestMethod ? "等额本息:" : "等额本金:") + "\n";

		// Only the chosen scheme's refund object is read here, but the equal-principal branch also
		// reads the annuity one for its comparison line.
		final int refundMonth = isPrincipalAndInterestMethod ? refundLoanInfoForPrincipalAndInterest.refundMonth : refundLoanInfoOnlyForPrincipal.refundMonth;

		if (isPrincipalAndInterestMethod)// 按等额本息返回结果
		{
			// Shows the original instalment and the child's instalment for the balance left after
			// the refund.
			thisResult += "	每月还款=" + dfNumber.format(everyMonthMoneyForPrincipalAndInterest) + "元-->"
					+ dfNumber.format(refundLoanInfoForPrincipalAndInterest.refundloanCalculator.everyMonthMoneyForPrincipalAndInterest) + "元" + "\n";
			thisResult += "提前还款后:" + "\n";
			thisResult += "	每月还款=" + dfNumber.format(refundLoanInfoForPrincipalAndInterest.refundloanCalculator.everyMonthMoneyForPrincipalAndInterest) + "元\n";
			thisResult += "总还款=" + dfNumber.format(refundLoanInfoForPrincipalAndInterest.lastAllRepayMoney) + "元\n";
			thisResult += "总利息=" + dfNumber.format(refundLoanInfoForPrincipalAndInterest.lastAllRepayInterest) + "元\n";
			thisResult += "提前还款节约=" + dfNumber.format(lastInterestForPrincipalAndInterest - refundLoanInfoForPrincipalAndInterest.lastAllRepayInterest) + "元\n";
		} else// 按等额本金返回结果
		{
			// Remaining term of the child. Math.max below keeps the last-month index at 0 when
			// that term is zero.
			final int refundAmountMonth = refundLoanInfoOnlyForPrincipal.refundloanCalculator.amountMonth;

			thisResult += "	首月还款=" + dfNumber.format(everyMonthMoneyOnlyForPrincipal[0]) + "元\n";
			// refundMonth - 1 is the refund month's own scheduled payment; index 0 of the child is
			// the month after it.
			thisResult += "	第" + refundMonth + "月还款=" + dfNumber.format(everyMonthMoneyOnlyForPrincipal[refundMonth - 1]) + "元\n";
			thisResult += "提前还款后:" + "\n";
			thisResult += "	第" + (refundMonth + 1) + "月还款=" + dfNumber.format(refundLoanInfoOnlyForPrincipal.refundloanCalculator.everyMonthMoneyOnlyForPrincipal[0]) + "元\n";
			thisResult += "	末月还款=" + dfNumber.format(refundLoanInfoOnlyForPrincipal.refundloanCalculator.everyMonthMoneyOnlyForPrincipal[Math.max(refundAmountMonth - 1, 0)]) + "元\n";
			thisResult += "总还款额=" + dfNumber.format(refundLoanInfoOnlyForPrincipal.lastAllRepayMoney) + "元\n";
			thisResult += "总利息=" + dfNumber.format(refundLoanInfoOnlyForPrincipal.lastAllRepayInterest) + "元\n";
			thisResult += "提前还款节约=" + dfNumber.format(refundLoanInfoOnlyForPrincipal.lastEconomyMoney) + "元\n";

			// Compares post-refund interest of the two schemes, annuity minus equal principal.
			thisResult += "同比(等额本息)节约=" + dfNumber.format(refundLoanInfoForPrincipalAndInterest.lastAllRepayInterest - refundLoanInfoOnlyForPrincipal.lastAllRepayInterest) + "元\n";
		}

		return thisResult;
	}

	public Map<String, String> getSimpleFiveMapResultByRefund(boolean isPrincipalAndInterestMethod, boolean isLittleScreen)// 输入参数为true时是等额本息，否则为等额本金
	{
		// Builds lineStr rows for the whole prepaid loan: original rows before the refund month, a
		// refund-month row with the lump sum added, then rows taken from the child calculator.
		// isLittleScreen selects three columns instead of five. Requires handleRefundLoan.
		handleAll();

		Map<String, String> thisResult = new HashMap<String, String>();

		thisResult.put("loanMethodName", isPrincipalAndInterestMethod ? "等额本息" : "等额本金");

		thisResult.put("allRepayMoney", getDataString(isPrincipalAndInterestMethod ? refundLoanInfoForPrincipalAndInterest.lastAllRepayMoney : refundLoanInfoOnlyForPrincipal.lastAllRepayMoney) + "元");
		thisResult.put("allInterest", getDataString(isPrincipalAndInterestMethod ? refundLoanInfoForPrincipalAndInterest.lastAllRepayInterest : refundLoanInfoOnlyForPrincipal.lastAllRepayInterest) + "元");

		// Compares the two schemes without prepayment; empty for the annuity scheme.
		thisResult.put("compareEconomy", isPrincipalAndInterestMethod ? "" : getDataString((lastInterestForPrincipalAndInterest - lastInterestOnlyForPrincipal)) + "元");

		// Interest saved by prepaying, the same value handleRefundLoan stores as lastEconomyMoney.
		thisResult.put(
				"refundEconomy",
				isPrincipalAndInterestMethod ? getDataString(lastInterestForPrincipalAndInterest - refundLoanInfoForPrincipalAndInterest.lastAllRepayInterest) + "元" : getDataString(lastInterestOnlyForPrincipal
						- refundLoanInfoOnlyForPrincipal.lastAllRepayInterest)
						+ "元");

		// Old and new instalment for the annuity scheme; empty for equal principal.
		thisResult.put(
				"everyMonthMoney",
				isPrincipalAndInterestMethod ? getDataString(everyMonthMoneyForPrincipalAndInterest) + "-->"
						+ getDataString(refundLoanInfoForPrincipalAndInterest.refundloanCalculator.everyMonthMoneyForPrincipalAndInterest) + "元 " : "");

		final int refundMonth = isPrincipalAndInterestMethod ? refundLoanInfoForPrincipalAndInterest.refundMonth : refundLoanInfoOnlyForPrincipal.refundMonth;
		final double refundMoney = isPrincipalAndInterestMethod ? refundLoanInfoForPrincipalAndInterest.refundMoney : refundLoanInfoOnlyForPrincipal.refundMoney;

		final int refundAmountMonth = isPrincipalAndInterestMethod ? refundLoanInfoForPrincipalAndInterest.refundloanCalculator.amountMonth : refundLoanInfoOnlyForPrincipal.refundloanCalculator.amountMonth;
		thisResult.put("columnNames", isLittleScreen ? "月份:当月还款:剩余本金" : "月份:当月还款:已还总额:剩余总额:剩余本金");
		// Row count is the refund month plus the child's term. A refund in month 24 with 216
		// months left gives 240; a shortened 138-month remainder gives 162.
		thisResult.put("amountRow", (refundMonth + refundAmountMonth) + "");

		double tempAllRepaymentMoney;
		double tempAllRepaymentPrincipal;
		final boolean isOverOnce = isPrincipalAndInterestMethod ? refundLoanInfoForPrincipalAndInterest.isOverOnce : refundLoanInfoOnlyForPrincipal.isOverOnce;
		String lineStr;
		// Months after refundMonth map to child index i - refundMonth, so month refundMonth + 1
		// reads child slot 0.
		int showAllMonth = refundMonth + refundAmountMonth;
		for (int i = 0; i < showAllMonth; i++) {
			int thisMonth = i + 1;
			if (isLittleScreen) {
				// Before the refund month, rows come straight from this calculator's own schedule.
				if (thisMonth < refundMonth) {
					lineStr = "第" + thisMonth + "月:" + getDataString(isPrincipalAndInterestMethod ? everyMonthMoneyForPrincipalAndInterest : everyMonthMoneyOnlyForPrincipal[i]) + ":"
							+ getDataString(isPrincipalAndInterestMethod ? amountMoney - allRepaymentPrincipalForPrincipalAndInterest[i] : amountMoney - allRepaymentPrincipalOnlyForPrincipal[i]);
				} else if (thisMonth == refundMonth) {
					// The refund-month row adds the lump sum to the regular payment and subtracts
					// it from the remaining principal, or shows 0 on payoff.
					lineStr = "第" + thisMonth + "月:"
							+ getDataString((isPrincipalAndInterestMethod ? everyMonthMoneyForPrincipalAndInterest : everyMonthMoneyOnlyForPrincipal[i]) + refundMoney) + ":"
							+ getDataString(isPrincipalAndInterestMethod ? (isOverOnce ? 0 : amountMoney - allRepaymentPrincipalForPrincipalAndInterest[i] - refundMoney)
									: (isOverOnce ? 0 : amountMoney - allRepaymentPrincipalOnlyForPrincipal[i] - refundMoney));
				} else {
					// After a payoff, every later row shows a zero payment and a zero remaining
					// principal.
					if (isOverOnce) {
						lineStr = "第" + thisMonth + "月:" + getDataString(0) + ":" + getDataString(0);
					} else {
						// Principal repaid so far is the parent's cumulative principal through the
						// refund month, plus the lump sum, plus the child's cumulative principal.
						// For example, 30000 + 20000 + 500 leaves 69500 of a 120000 loan.
						tempAllRepaymentPrincipal = isPrincipalAndInterestMethod ? (allRepaymentPrincipalForPrincipalAndInterest[refundMonth - 1] + refundMoney + refundLoanInfoForPrincipalAndInterest.refundloanCalculator.allRepaymentPrincipalForPrincipalAndInterest[i
								- refundMonth]) : (allRepaymentPrincipalOnlyForPrincipal[refundMonth - 1] + refundMoney + refundLoanInfoOnlyForPrincipal.refundloanCalculator.allRepaymentPrincipalOnlyForPrincipal[i
								- refundMonth]);

						// Payment comes from the child: its fixed instalment, or its per-month
						// equal-principal payment.
						lineStr = "第" + thisMonth + "月:"
								+ getDataString(isPrincipalAndInterestMethod ? refundLoanInfoForPrincipalAndInterest.refundloanCalculator.everyMonthMoneyForPrincipalAndInterest
										: refundLoanInfoOnlyForPrincipal.refundloanCalculator.everyMonthMoneyOnlyForPrincipal[i - refundMonth])
								+ ":" + getDataString(amountMoney - tempAllRepaymentPrincipal);
					}
				}
			} else {
				// Full rows add amount paid and amount still to pay. Before the refund, still to
				// pay is measured against the total of the plan without prepayment.
				if (thisMonth < refundMonth) {
					lineStr = "第" + thisMonth + "月:" + getDataString(isPrincipalAndInterestMethod ? everyMonthMoneyForPrincipalAndInterest : everyMonthMoneyOnlyForPrincipal[i]) + ":"
							+ getDataString(isPrincipalAndInterestMethod ? allRepaymentMoneyForPrincipalAndInterest[i] : allRepaymentMoneyOnlyForPrincipal[i]) + ":"
							+ getDataString(isPrincipalAndInterestMethod ? (lastAllMoneyForPrincipalAndInterest - allRepaymentMoneyForPrincipalAndInterest[i]) : (lastAllMoneyOnlyForPrincipal - allRepaymentMoneyOnlyForPrincipal[i])) + ":"
							+ getDataString(isPrincipalAndInterestMethod ? amountMoney - allRepaymentPrincipalForPrincipalAndInterest[i] : amountMoney - allRepaymentPrincipalOnlyForPrincipal[i]);
				} else if (thisMonth == refundMonth) {
					// In the refund-month row, paid so far and this month's payment both include
					// the lump sum. Still to pay is the scenario total less that, or 0 on payoff.
					lineStr = "第" + thisMonth + "月:"
							+ getDataString((isPrincipalAndInterestMethod ? everyMonthMoneyForPrincipalAndInterest : everyMonthMoneyOnlyForPrincipal[i]) + refundMoney) + ":"
							+ getDataString((isPrincipalAndInterestMethod ? allRepaymentMoneyForPrincipalAndInterest[i] : allRepaymentMoneyOnlyForPrincipal[i]) + refundMoney) + ":"
							+ getDataString(isPrincipalAndInterestMethod ? (isOverOnce ? 0 : (refundLoanInfoForPrincipalAndInterest.lastAllRepayMoney - allRepaymentMoneyForPrincipalAndInterest[i] - refundMoney)) : (isOverOnce ? 0
									: (refundLoanInfoOnlyForPrincipal.lastAllRepayMoney - allRepaymentMoneyOnlyForPrincipal[i] - refundMoney)))
							+ ":"
							+ getDataString(isPrincipalAndInterestMethod ? (isOverOnce ? 0 : (amountMoney - allRepaymentPrincipalForPrincipalAndInterest[i] - refundMoney))
									: (isOverOnce ? 0 : (amountMoney - allRepaymentPrincipalOnlyForPrincipal[i] - refundMoney)));
				} else {
					// After a payoff only the final total is shown, and everything else is
					// zero.
					if (isOverOnce) {
						// The paid-so-far column repeats the scenario total that handleRefundLoan
						// stored.
						tempAllRepaymentMoney = isPrincipalAndInterestMethod ? refundLoanInfoForPrincipalAndInterest.lastAllRepayMoney : refundLoanInfoOnlyForPrincipal.lastAllRepayMoney;

						lineStr = "第" + thisMonth + "月:" + getDataString(0) + ":" + getDataString(tempAllRepaymentMoney) + ":" + getDataString(0) + ":" + getDataString(0);
					} else {
						// Paid so far joins the parent's cumulative payments through the refund
						// month, the lump sum and the child's cumulative payments; principal is
						// joined the same way.
						tempAllRepaymentMoney = isPrincipalAndInterestMethod ? (allRepaymentMoneyForPrincipalAndInterest[refundMonth - 1] + refundMoney + refundLoanInfoForPrincipalAndInterest.refundloanCalculator.allRepaymentMoneyForPrincipalAndInterest[i
								- refundMonth]) : (allRepaymentMoneyOnlyForPrincipal[refundMonth - 1] + refundMoney + refundLoanInfoOnlyForPrincipal.refundloanCalculator.allRepaymentMoneyOnlyForPrincipal[i - refundMonth]);
						tempAllRepaymentPrincipal = isPrincipalAndInterestMethod ? (allRepaymentPrincipalForPrincipalAndInterest[refundMonth - 1] + refundMoney + refundLoanInfoForPrincipalAndInterest.refundloanCalculator.allRepaymentPrincipalForPrincipalAndInterest[i
								- refundMonth]) : (allRepaymentPrincipalOnlyForPrincipal[refundMonth - 1] + refundMoney + refundLoanInfoOnlyForPrincipal.refundloanCalculator.allRepaymentPrincipalOnlyForPrincipal[i
								- refundMonth]);

						// Still to pay is the scenario total less paid so far, which reaches about
						// zero in the last child month.
						lineStr = "第" + thisMonth + "月:"
								+ getDataString(isPrincipalAndInterestMethod ? refundLoanInfoForPrincipalAndInterest.refundloanCalculator.everyMonthMoneyForPrincipalAndInterest
										: refundLoanInfoOnlyForPrincipal.refundloanCalculator.everyMonthMoneyOnlyForPrincipal[i - refundMonth])
								+ ":"
								+ getDataString(tempAllRepaymentMoney)+ ":"
								+ getDataString(isPrincipalAndInterestMethod ? refundLoanInfoForPrincipalAndInterest.lastAllRepayMoney - tempAllRepaymentMoney : refundLoanInfoOnlyForPrincipal.lastAllRepayMoney - tempAllRepaymentMoney)
								+ ":" + getDataString(amountMoney - tempAllRepaymentPrincipal);
					}
				}
			}
			// Keys run from lineStr1 up to the row count stored in amountRow.
			thisResult.put("lineStr" + thisMonth, lineStr);
		}

		return thisResult;
	}
}
