// Stand-in for the BGAQRCode ZBar scanner view (cn.bingoogolapple.qrcode.zbar.ZBarView): the ZBar decoder
// is native; the stand-in scans as QRCodeView describes.
package cn.bingoogolapple.qrcode.zbar;

import android.content.Context;
import android.util.AttributeSet;

import cn.bingoogolapple.qrcode.core.QRCodeView;

public class ZBarView extends QRCodeView {
    public ZBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
