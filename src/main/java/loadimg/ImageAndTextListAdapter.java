/*
 * Binds ItemDiscountList items to ListView rows, reusing each row's child views through a Holder
 * kept as the row's tag. For each row, getView checks for a non-empty local copy of the picture
 * under Config.ALBUM_PATH. If there is none, it asks AsyncImageLoader, whose callback finds the
 * row again by the tag on its ImageView. Rows also show a sold-out label, two prices and a
 * discount worked out from them. Binding the last position calls getMore on the activity, so the
 * activity must be a Fenleijingxuan.
 */
package loadimg;

import android.app.Activity;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renritro.activity.Fenleijingxuan;
import com.renritro.activity.R;
import com.renritro.activity.bean.ItemDiscountList;
import com.renritro.activity.config.Config;

import java.io.File;
import java.math.BigDecimal;
import java.util.List;

import net.SaveImg;

/**
 * ListView适配器，用于显示ListView列表项
 * 
 */
public class ImageAndTextListAdapter extends ArrayAdapter<ItemDiscountList>
{

    private int selectedPosition = -1;

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    /**
     * One loader per adapter, shared by all rows.
     */
    private AsyncImageLoader asyncImageLoader;
    private List<ItemDiscountList> mItemList;
    /**
     * Used only by the image callback, to find the row that still shows a given picture.
     */
    private ListView listView; 
    private Activity activity;
    
    /**
     * Replaces only the list that getCount and getItem read; the list handed to the superclass
     * constructor is left as it was.
     */
    public void setDiscountList(List<ItemDiscountList> list) {
        this.mItemList=list;
    }

    /**
     * The resource id 0 is never used, because getView inflates its own layout; mItemList starts
     * as the same list the superclass holds.
     */
    public ImageAndTextListAdapter(Activity activity, List<ItemDiscountList> imageAndTexts, ListView listView)
    {
        super(activity, 0, imageAndTexts);
        this.listView=listView;
        asyncImageLoader = new AsyncImageLoader();
        this.activity=activity;
        mItemList=imageAndTexts;
    }
    
    public int getCount() {
        return mItemList.size();
    }
    
    public ItemDiscountList getItem(int position)
    {
        return mItemList.get(position);
    }
    
    /**
     *
     * 是否显示图片
     * @param type 若为0显示图片，否则隐藏图片
     */
    public void setType(int type){
        // Read on each getView call, so a change takes effect on rows bound afterwards.
        this.mType=type;
    }
    
    private int mType=0;//若为0显示图片，否则隐藏图片

    /**
     * 初始化view 
     */
    public View getView(int position, View convertView, ViewGroup parent)
    {
        Holder viewCache;
        // Inflation and the findViewById lookups happen only for new rows; recycled rows get their
        // Holder back from the tag.
        if (convertView == null)
        {
            LayoutInflater inflater = activity.getLayoutInflater();  
            convertView = inflater.inflate(R.layout.chaozhijingxuan_listiew,null);
            viewCache = new Holder();
            viewCache.imageView = (ImageView) convertView.findViewById(R.id.chaozhi_img);
            viewCache.msg1 = (TextView) convertView.findViewById(R.id.chaozhi_maiguangle);
            viewCache.titleView = (TextView) convertView.findViewById(R.id.chaozhi_title);
            viewCache.xpriceView = (TextView) convertView.findViewById(R.id.chaozhi_xprice);
            viewCache.ypriceView = (TextView) convertView.findViewById(R.id.chaozhi_Yprice);
            viewCache.chaozhi_text02 = (TextView) convertView.findViewById(R.id.chaozhi_text02);
            convertView.setTag(viewCache);
        }
        else
        {
            viewCache = (Holder) convertView.getTag();
        }
        
        ItemDiscountList imageAndText = getItem(position);
        
        String fName = imageAndText.getPic().trim();
        String[] names = fName.split("/");
        String fileName = fName.substring(fName.lastIndexOf("/")+1);
        // The cache name is the last path segment, then "_", then the text after the last "/". For
        // ".../img/42.jpg" this gives "42.jpg_42.jpg"; the same name is passed to the save task
        // below.
        File dirFile = new File(Config.ALBUM_PATH+names[names.length-1]+"_"+fileName);
        if (mType==0) {
           viewCache.imageView.setVisibility(View.VISIBLE);
            // 先把这个view的tag设置为图片地址
            viewCache.imageView.setTag(fName);
            // A zero-length file, left by a failed download, is loaded again as a missing one.
            if (dirFile.length()!=0) {
                // File.length() is 0 for a file that does not exist, so a missing file also takes
                // the loader branch.
                viewCache.imageView.setImageURI(Uri.fromFile(dirFile));    
            }else {
                String imageUrl = imageAndText.getPic();
                // The callback looks the view up by its fName tag instead of using
                // viewCache.imageView. If the row has been recycled for another item in the
                // meantime, it no longer carries this tag and the late image is not applied.
                Drawable cachedImage = asyncImageLoader.loadDrawable(imageUrl, new AsyncImageLoader.ImageCallback()
                {
                    public void imageLoaded(Drawable imageDrawable, String imageUrl)
                    {
                        // 通过tag去listView里面找对应的view
                        ImageView imageViewByTag = (ImageView) listView.findViewWithTag(fName);
                        if (imageViewByTag != null)
                        {
                            imageViewByTag.setImageDrawable(imageDrawable);
                        }
                    }
                });
                if (cachedImage == null)
                {
                    // The placeholder is set as the background, and the row's earlier image is
                    // cleared.
                    viewCache.imageView.setBackgroundResource(R.drawable.abc1);
                    viewCache.imageView.setImageDrawable(null);
                }else {
                    // A drawable the loader returned at once is shown, and a SaveImg task is
                    // queued on Config.threadPooimg under the file name used for the disk check.
                    viewCache.imageView.setImageDrawable(cachedImage);
                    SaveImg saveimg=new SaveImg();
                    saveimg.setUrl(fName);
                    Config.threadPooimg.execute(saveimg, names[names.length - 1] + "_" + fileName);
                }
            }
        }else {
            // GONE also removes the image's space from the row layout.
            viewCache.imageView.setVisibility(View.GONE);
        }
        
        // An item with getMgl() of 0 gets the sold-out label.
        if (imageAndText.getMgl()==0) {
            viewCache.msg1.setVisibility(View.VISIBLE);
            // Undoes the zero width that a recycled in-stock row was given.
            viewCache.msg1.setMaxWidth(Integer.MAX_VALUE);
            viewCache.msg1.setText("[卖光了]");
        }else {
            // Other values shrink the label to zero width; its visibility is left unchanged.
            viewCache.msg1.setWidth(0);
        }
        viewCache.titleView.setText(imageAndText.getTitle());
        viewCache.xpriceView.setText(imageAndText.getXprice()+"元");
        viewCache.ypriceView.setText(imageAndText.getYprice()+"");
        
        try {
            String discount = null;
            if (!imageAndText.getYprice().equals("0")){
                // The discount is sale price over original price times ten, rounded half up to two
                // places. For prices "59" and "99": 59/99*10 = 5.9595..., shown as "5.96折".
                Double dis = Double.parseDouble(imageAndText.getXprice()) / Double.parseDouble(imageAndText.getYprice()) * 10;
                BigDecimal b = new BigDecimal(dis);
                discount = b.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
            }else {
                    // Only the exact string "0" reaches this branch. "0.0" divides to Infinity,
                    // BigDecimal rejects it, and the catch leaves the text empty.
                    discount = "1";
            }
            viewCache.chaozhi_text02.setText(discount+"折");
            // The strike-through is set only when the discount is computed; a recycled row keeps
            // whatever flags its paint already had.
            viewCache.ypriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); 
        } catch (Exception e) {
            // Unparsable or null prices land here and blank the discount.
            viewCache.chaozhi_text02.setText("");
            e.printStackTrace();
        }
        
        // 隔行设置背景
        if (position%2==1)
        {
            // Both branches set a background, because a recycled row would otherwise keep the
            // previous position's one.
            convertView.setBackgroundColor(android.graphics.Color.WHITE);
        }
        else
        {
            convertView.setBackgroundResource(R.drawable.a17);
        }
        // 判断listview是否滑动到底部 
        if (position == this.getCount() - 1) {
            ((Fenleijingxuan)activity).getMore();
        }
        return convertView;
    }
    
    /**
     * Listview中view封装
     */
    public static class Holder {
        /**
         * Looked up once per inflated row; msg1 is the sold-out label and chaozhi_text02 is the
         * discount text.
         */
        ImageView imageView;
        TextView titleView;
        TextView xpriceView;
        TextView ypriceView;
        TextView msg1;
        TextView chaozhi_text02;
    }

}
