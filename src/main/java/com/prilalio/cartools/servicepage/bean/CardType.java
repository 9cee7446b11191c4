package com.prilalio.cartools.servicepage.bean;

/**
 * Response holder for the SIM card type check: reason and error sit beside result, which holds
 * card_type (1 and 2 are the types that have card info).
 */
public class CardType {

    public String reason;
    public ResultBean result;
    public int error;

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public static class ResultBean {

        public int card_type;

        public int getCard_type() {
            return card_type;
        }

        public void setCard_type(int card_type) {
            this.card_type = card_type;
        }
    }
}
