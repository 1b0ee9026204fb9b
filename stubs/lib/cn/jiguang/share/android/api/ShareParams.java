// Stand-in for JShare's ShareParams (library not served here; a share service): keeps what is to be shared.
package cn.jiguang.share.android.api;

import android.graphics.Bitmap;

public class ShareParams {

    private String title;
    private String text;
    private int shareType;
    private String url;
    private String imageUrl;
    private Bitmap imageData;

    public void setTitle(String title) { this.title = title; }

    public String getTitle() { return title; }

    public void setText(String text) { this.text = text; }

    public String getText() { return text; }

    public void setShareType(int shareType) { this.shareType = shareType; }

    public int getShareType() { return shareType; }

    public void setUrl(String url) { this.url = url; }

    public String getUrl() { return url; }

    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }

    public String getImageUrl() { return imageUrl; }

    public void setImageData(Bitmap imageData) { this.imageData = imageData; }

    public Bitmap getImageData() { return imageData; }
}
