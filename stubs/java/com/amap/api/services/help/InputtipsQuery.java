// Stand-in for the AMap search SDK (com.amap.api.services.help.InputtipsQuery): an input-tip request.
package com.amap.api.services.help;

public class InputtipsQuery {
    final String keyword;
    private final String city;

    public InputtipsQuery(String keyword, String city) {
        this.keyword = keyword;
        this.city = city;
    }
}
