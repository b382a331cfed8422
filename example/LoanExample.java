/*
 * Prints both repayment summaries for one loan, then records an early refund and prints the
 * refunded summary for each method. handleAll() runs before addRefund and handleRefundLoan, in the
 * same order the tests use.
 */
import com.example.loananalyse.LoanCalculator;

/**
 * The library's start: one loan of 1,000,000 元 over 20 years at 6.55 percent, both methods, then
 * an early refund of 200,000 元 in month 24 that lowers the payment.
 */
public class LoanExample {

	public static void main(String[] args) {
		LoanCalculator loanCalculator = new LoanCalculator(1000000, 20);
		System.out.print(loanCalculator.getSimpleResultForPrincipalAndInterest());
		System.out.print(loanCalculator.getSimpleResultOnlyForPrincipal());

		// 提前还款: 第24月还200000元, 减低月供
		loanCalculator.handleAll();
		// The third argument 1 selects lowering the monthly payment; the tests use 0 to shorten
		// the term instead.
		loanCalculator.addRefund(24, 200000, 1);
		loanCalculator.handleRefundLoan();
		// true reports the 等额本息 result and false the 等额本金 result of the same refund.
		System.out.print(loanCalculator.getSimpleResultByRefund(true));
		System.out.print(loanCalculator.getSimpleResultByRefund(false));
	}
}
