/*
 * JUnit 4 tests that pin LoanCalculator's text reports, string maps and refund totals to
 * hand-worked figures. Each test builds its own calculator, mostly through newLoan(). It then
 * checks either a substring of a report through assertHas or exact map entries such as amountRow,
 * lineStrN and columnNames. Refund tests always call handleAll, then addRefund or addRefundByTerm,
 * then handleRefundLoan, and only then read results.
 */
package com.example.loananalyse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Test;

/**
 * Expected figures are worked out by hand. The loan of most tests is 120000 over 12 months at 6
 * percent, so r=0.005: 等额本金 pays 10600 in month 1 and 10050 in month 12, 123900 in all; 等额本息
 * pays M = 120000*r*1.005^12/(1.005^12-1) = 10327.97 a month, 123935.66 in all.
 */
public class LoanCalculatorTest {

	private static LoanCalculator newLoan() {
		// The arguments are amount, years, yearly rate in percent and uplift in percent, so this
		// is 12 months at r = 0.06/12 = 0.005.
		return new LoanCalculator(120000, 1, 6, 0);
	}

	// 等额本息月供
	private static double annuity(double amountMoney, double monthRate, int amountMonth) {
		// M = B*r*(1+r)^n/((1+r)^n-1); with r = 0 both numerator and denominator are 0, so the
		// result is NaN.
		double tempRateResult = Math.pow(monthRate + 1, amountMonth);
		return amountMoney * monthRate * tempRateResult / (tempRateResult - 1);
	}

	private static void assertHas(String report, String part) {
		// The whole report is the failure message, so a mismatch shows every line.
		assertTrue(report, report.contains(part));
	}

	// 设置贷款并重用
	@Test
	public void setUpAndReuseLoan() {
		// The two-argument form prices at 6.55 percent, giving 10358.33 a month here; the
		// two-argument reinit below is checked at the same rate.
		LoanCalculator loanCalculator = new LoanCalculator(120000, 1);
		assertHas(loanCalculator.getSimpleResultForPrincipalAndInterest(), "每月还款金额=10358.33元");

		// 6.55上浮10%为年利率0.07205
		loanCalculator = new LoanCalculator(120000, 1, 6.55, 10);
		// The report getters compute their figures themselves, but
		// everyMonthMoneyForPrincipalAndInterest is read as a field, so handleAll() runs first.
		loanCalculator.handleAll();
		assertEquals(annuity(120000, 0.07205 / 12, 12), loanCalculator.everyMonthMoneyForPrincipalAndInterest, 1e-6);

		// Unlike the constructor, reinit takes the term in months: 12 gives the same 123900 as the
		// one-year loan.
		loanCalculator.reinit(120000, 12, 6, 0);
		assertHas(loanCalculator.getSimpleResultOnlyForPrincipal(), "总还款额=123900.00元");
		// reset() keeps the loan, so the same report comes back.
		loanCalculator.reset();
		assertHas(loanCalculator.getSimpleResultOnlyForPrincipal(), "总还款额=123900.00元");

		loanCalculator.reinit(60000, 24);
		loanCalculator.handleAll();
		assertEquals(annuity(60000, 0.0655 / 12, 24), loanCalculator.everyMonthMoneyForPrincipalAndInterest, 1e-6);
	}

	// 等额本息报告
	@Test
	public void principalAndInterestReports() {
		LoanCalculator loanCalculator = newLoan();
		assertHas(loanCalculator.getSimpleResultForPrincipalAndInterest(), "	每月还款金额=10327.97元\n	总还款金额=123935.66元\n	总利息金额=3935.66元\n");

		// 120个月只列第1、12、24、36、48、60月
		loanCalculator.reinit(120000, 120, 6, 0);
		String[] lines = loanCalculator.getResultForPrincipalAndInterest().split("\n");
		assertEquals(8, lines.length);
		assertTrue(lines[2].startsWith("第1月	第1年-第1月	1332.25	"));
		assertTrue(lines[3].startsWith("第12月	第1年-第12月	"));
		assertTrue(lines[7].startsWith("第60月	第5年-第12月	"));
	}

	// 等额本金报告
	@Test
	public void onlyPrincipalReports() {
		LoanCalculator loanCalculator = newLoan();
		// First month 10000 + 120000*0.005 = 10600, last 10000 + 10000*0.005 = 10050, step
		// 10000*0.005 = 50, interest 50*(1+...+12) = 3900.
		assertHas(loanCalculator.getResultOnlyForPrincipal(), "首月=10600.00,末月=10050.00,平均月差=50.00,每月本金=10000.00\n	总还款额=123900.00,总利息=3900.00\n");
		// The saving is 3935.66 - 3900 = 35.66.
		assertHas(loanCalculator.getSimpleResultOnlyForPrincipal(), "	首月还款=10600.00元\n	末月还款=10050.00元\n	同比(等额本息)节约总利息=35.66元\n");
	}

	// 普通金额的表格
	@Test
	public void plainAmountTables() {
		LoanCalculator loanCalculator = newLoan();
		Map<String, String> map = loanCalculator.getSimpleThreeMapResultForPrincipalAndInterest();
		assertEquals("12", map.get("amountRow"));
		// The fields are month, payment and remaining principal: 120000 + 600 - 10327.97 =
		// 110272.03.
		assertEquals("第1月:10327.97:110272.03", map.get("lineStr1"));
		// The five fields add paid so far and remaining total: 123935.66 - 10327.97 = 113607.69.
		assertEquals("第1月:10327.97:10327.97:113607.69:110272.03", loanCalculator.getSimpleFiveMapResultForPrincipalAndInterest().get("lineStr1"));

		map = loanCalculator.getSimpleThreeMapResultOnlyForPrincipal();
		assertEquals("35.66元", map.get("compareEconomy"));
		assertEquals("第1月:10600.00:110000.00", map.get("lineStr1"));
		map = loanCalculator.getSimpleFiveMapResultOnlyForPrincipal();
		assertEquals("月份:当月还款:已还总额:剩余总额:剩余本金", map.get("columnNames"));
		assertEquals("第12月:10050.00:123900.00:0.00:0.00", map.get("lineStr12"));
	}

	// 万/亿金额的表格
	@Test
	public void scaledAmountTables() {
		LoanCalculator loanCalculator = newLoan();
		Map<String, String> map = loanCalculator.getLittleMapResultForPrincipalAndInterest();
		// Amounts of 10000 or more are shown in 万: 123935.66 becomes 12.39万.
		assertEquals("12.39万元", map.get("allRepayMoney"));
		assertEquals("第1月:1.03万:11.03万", map.get("lineStr1"));
		assertEquals("第1月:1.03万:1.03万:11.36万:11.03万", loanCalculator.getCommonMapResultForPrincipalAndInterest().get("lineStr1"));
		assertEquals("第1月:1.06万:11.00万", loanCalculator.getLittleMapResultOnlyForPrincipal().get("lineStr1"));
		assertEquals("第1月:1.06万:1.06万:11.33万:11.00万", loanCalculator.getCommonMapResultOnlyForPrincipal().get("lineStr1"));
		assertEquals("12.35万", loanCalculator.getDataString(123456));
	}

	@Test
	public void dataStringBounds() {
		LoanCalculator loanCalculator = new LoanCalculator();
		// A tiny negative value rounds to 0.00, with no minus sign.
		assertEquals("0.00", loanCalculator.getDataString(-0.0000005));
		assertEquals("9999.99", loanCalculator.getDataString(9999.99));
		assertEquals("1.00万", loanCalculator.getDataString(10000));
		// 99999999.99 stays in 万 and rounds to 10000.00 rather than switching to 亿.
		assertEquals("10000.00万", loanCalculator.getDataString(99999999.99));
		assertEquals("1.00亿", loanCalculator.getDataString(100000000));
		// Negative amounts are never scaled, whatever their size.
		assertEquals("-123456.00", loanCalculator.getDataString(-123456));
	}

	// 期限为0时不计算，报告为0
	@Test
	public void zeroTermIsNotHandled() {
		LoanCalculator loanCalculator = new LoanCalculator(120000, 0);
		// A zero term is not computed, so every figure reads 0.00 and tables have no rows.
		assertHas(loanCalculator.getSimpleResultForPrincipalAndInterest(), "每月还款金额=0.00元");
		assertEquals("0", loanCalculator.getSimpleThreeMapResultOnlyForPrincipal().get("amountRow"));
	}

	// 提前还款: 第3月还30000元。等额本金剩余本金60000元，第3月后每月本金10000元
	private static LoanCalculator refundLoan(int refundMethod, double refundAccount) {
		LoanCalculator loanCalculator = newLoan();
		loanCalculator.handleAll();
		// refundMethod 0 shortens the term and 1 lowers the payment, as the tests below use them.
		loanCalculator.addRefund(3, refundAccount, refundMethod);
		loanCalculator.handleRefundLoan();
		return loanCalculator;
	}

	// 缩短还款期限
	@Test
	public void refundShorteningTerm() {
		LoanCalculator loanCalculator = refundLoan(0, 30000);
		// 等额本息: 剩余60669.92元, ln(M/(M-r*B))/ln(1.005)=5.98, 取5个月
		assertHas(loanCalculator.getSimpleResultByRefund(true), "总还款=122566.91元\n总利息=2566.91元\n提前还款节约=1368.75元\n");
		// 8 rows against 12 without the refund, because the term is shortened.
		assertEquals("8", loanCalculator.getSimpleFiveMapResultByRefund(true, false).get("amountRow"));
		// 等额本金: 60000/(10450-300)=5.91, 取5个月, 31650+30000+60900
		assertHas(loanCalculator.getSimpleResultByRefund(false), "总还款额=122550.00元\n总利息=2550.00元\n提前还款节约=1350.00元\n");
	}

	// 减低月供
	@Test
	public void refundLoweringPayment() {
		LoanCalculator loanCalculator = refundLoan(1, 30000);
		assertHas(loanCalculator.getSimpleResultByRefund(true), "每月还款=10327.97元-->6910.75元\n");
		// After the refund, 60000 is left over 9 months, so principal is 6666.67 a month. Interest
		// is 1650 for months 1-3 plus 33.33*45 = 1500, 3150 in all.
		assertHas(loanCalculator.getSimpleResultByRefund(false), "总还款额=123150.00元\n总利息=3150.00元\n提前还款节约=750.00元\n");
		Map<String, String> map = loanCalculator.getSimpleFiveMapResultByRefund(false, true);
		// The term is kept, so there are still 12 rows.
		assertEquals("12", map.get("amountRow"));
		// The refund month row adds the refund to the normal payment: 10500 + 30000 = 40500, shown
		// as 4.05万, leaving 60000.
		assertEquals("第3月:4.05万:6.00万", map.get("lineStr3"));
		// 6666.67 + 60000*0.005 = 6966.67, shown unscaled because it is below 10000.
		assertEquals("第4月:6966.67:5.33万", map.get("lineStr4"));
	}

	// 指定剩余期限
	@Test
	public void refundByTerm() {
		LoanCalculator loanCalculator = newLoan();
		loanCalculator.handleAll();
		// The last argument is the remaining term: 6 months after month 3, so 9 rows. 等额本金
		// interest is 1650 + 50*21 = 2700.
		loanCalculator.addRefundByTerm(3, 30000, 6);
		loanCalculator.handleRefundLoan();
		assertHas(loanCalculator.getSimpleResultByRefund(true), "总还款=122719.97元\n");
		assertHas(loanCalculator.getSimpleResultByRefund(false), "总还款额=122700.00元\n");
		assertEquals("9", loanCalculator.getSimpleFiveMapResultByRefund(false, false).get("amountRow"));
	}

	// 还款额超过剩余本金时按剩余本金计: 3*M+90669.92=121653.84, 等额本金31650+90000
	@Test
	public void refundByTermAboveOwedPaysOff() {
		LoanCalculator loanCalculator = newLoan();
		loanCalculator.handleAll();
		// 500000 is more than the 90000 owed after month 3, so the loan is paid off.
		loanCalculator.addRefundByTerm(3, 500000, 6);
		loanCalculator.handleRefundLoan();
		assertHas(loanCalculator.getSimpleResultByRefund(true), "总还款=121653.84元\n");
		assertHas(loanCalculator.getSimpleResultByRefund(false), "总还款额=121650.00元\n");
	}

	// 一次还清后，窄表每行只有月份、当月还款和剩余本金
	@Test
	public void refundAboveOwedLoweringPaymentPaysOff() {
		LoanCalculator loanCalculator = refundLoan(1, 500000);
		assertHas(loanCalculator.getSimpleResultByRefund(true), "总还款=121653.84元\n");
		for (boolean isPrincipalAndInterestMethod : new boolean[] { true, false }) {
			Map<String, String> map = loanCalculator.getSimpleFiveMapResultByRefund(isPrincipalAndInterestMethod, true);
			// After pay-off the refund row leaves no principal, and every later row is zero.
			assertTrue(map.get("lineStr3").endsWith(":0.00"));
			assertEquals("第4月:0.00:0.00", map.get("lineStr4"));
			assertEquals("第12月:0.00:0.00", map.get("lineStr12"));
		}
		// The wide table keeps the amount paid so far, 121653.84 shown as 12.17万, on every later
		// row.
		assertEquals("第4月:0.00:12.17万:0.00:0.00", loanCalculator.getSimpleFiveMapResultByRefund(true, false).get("lineStr4"));
	}

	@Test
	public void refundAboveOwedShorteningTermPaysOff() {
		LoanCalculator loanCalculator = refundLoan(0, 500000);
		// Paying off leaves a last payment of 0.00.
		assertHas(loanCalculator.getSimpleResultByRefund(false), "	末月还款=0.00元\n总还款额=121650.00元\n");
		// Shortening the term after pay-off ends the table at the refund month, 3 rows.
		assertEquals("3", loanCalculator.getSimpleFiveMapResultByRefund(true, true).get("amountRow"));
	}

	// 空格
	@Test
	public void spaces() {
		LoanCalculator loanCalculator = new LoanCalculator();
		// getInSpace(n) returns n spaces and an empty string for 0.
		assertEquals("", loanCalculator.getInSpace(0));
		assertEquals("   ", loanCalculator.getInSpace(3));
	}
}
