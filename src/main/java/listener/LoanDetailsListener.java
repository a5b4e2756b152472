/*
 * A single-method callback; an implementer should check result.isSuccess() before using loan.
 */
package listener;

import model.ApiResult;
import model.LoanItem;

/**
 * Receives the answer of ContactService.LoanTask; loan is null when the result failed.
 */
public interface LoanDetailsListener {
    void onLoanDetailsLoaded(ApiResult result, LoanItem loan);
}
