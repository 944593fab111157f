/*
 * Holds the image URL, title and info text for one list row. The constructor sets all three
 * fields, and only info can be changed afterwards.
 */
package loadimg;

/**
 * ListView适配器的数据对象
 */
public class ImageAndText
{
    // 图片URL
    private String imageUrl;

    // 图片对应的文本描述
    private String title;

    private String info;

    public String getInfo()
    {
        return info;
    }

    public void setInfo(String info)
    {
        this.info = info;
    }

    /**
     * 构造函数
     */
    public ImageAndText(String imageUrl, String title, String info)
    {
        this.imageUrl = imageUrl;
        this.title = title;
        this.info = info;

    }

    public String getImageUrl()
    {
        return imageUrl;
    }

    public String getTitle()
    {
        return title;
    }

}
