// Stand-in for the Alibaba NLS speech SDK (com.alibaba.idst.nls.internal.protocol.NlsRequest): a speech
// request that the project's posters only carry along.
package com.alibaba.idst.nls.internal.protocol;

public class NlsRequest {
}
