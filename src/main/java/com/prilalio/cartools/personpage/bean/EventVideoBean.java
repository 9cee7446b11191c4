package com.prilalio.cartools.personpage.bean;

import java.util.List;

/**
 * Response wrapper with an error code, a reason text and a result holding one page of captured
 * video events (EventlistBean) with its offset and the total count.
 */
public class EventVideoBean {

    public int error;
    public String reason;
    public ResultBean result;

    public int getError() {
        return error;
    }

    public String getReason() {
        return reason;
    }

    public ResultBean getResult() {
        return result;
    }

    public void setError(int error) {
        this.error = error;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public static class ResultBean {

        public int offset;
        public int count;
        public List<EventlistBean> eventlist;

        public List<EventlistBean> getEventlist() {
            return eventlist;
        }

        public int getOffset() {
            return offset;
        }

        public int getCount() {
            return count;
        }

        public void setEventlist(List<EventlistBean> eventlist) {
            this.eventlist = eventlist;
        }

        public void setOffset(int offset) {
            this.offset = offset;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }
}
