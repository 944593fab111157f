/*
 * A full-screen share sheet. Each of its six target rows forwards the select value given at
 * construction to the matching OnEventListener method, and the cancel button only dismisses the
 * popup. The listener must be set through setOnEventListener before any row is tapped, because
 * every row click calls it directly. Separately, dothirid picks a user id from the two login
 * records in Config and, when the id is non-zero, starts a UserSns request on a background thread.
 */
package com.renritro.activity.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.renritro.activity.R;
import com.renritro.activity.config.Config;

import data.FunShare;
import data.UserSns;

// 主要功能：  分享界面
public class SelectPicPopupWindow extends PopupWindow
{

  /**
   * Passed unchanged into every listener call, so the listener can tell which content the sheet
   * was opened for.
   */
  int select;

  private View mMenuView;

  private View button_other;

  private String mKey;

  /**
   * Stays null until setOnEventListener runs. A row tapped before then throws
   * NullPointerException.
   */
  private OnEventListener mEventListener=null;

  public void setOnEventListener(OnEventListener listener)
  {
    mEventListener=listener;
  }

  @SuppressLint("InflateParams")
  public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick, int select)
  {


    super(context);
    this.select = select;
    LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // Inflated without a parent, which is why the lint check is suppressed. The popup's size comes
    // from setWidth and setHeight below, not from the layout root.
    mMenuView = inflater.inflate(R.layout.othertab3, null);
    this.context = context;
    RelativeLayout sina=(RelativeLayout) mMenuView.findViewById(R.id.rel_1);
    RelativeLayout qq=(RelativeLayout) mMenuView.findViewById(R.id.rel_2);
    RelativeLayout email=(RelativeLayout) mMenuView.findViewById(R.id.rel_3);
    RelativeLayout sms=(RelativeLayout) mMenuView.findViewById(R.id.rel_4);
    RelativeLayout weixinFriend=(RelativeLayout) mMenuView.findViewById(R.id.rel_5);
    RelativeLayout weixinCircle=(RelativeLayout) mMenuView.findViewById(R.id.rel_6);

    weixinFriend.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        mEventListener.weixinFriend(select);
      }
    });
    weixinCircle.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        mEventListener.weixinCircle(select);
      }
    });
    // The cancel button never reaches the listener. It only closes the popup.
    final Button button_other=(Button) mMenuView.findViewById(R.id.button_other);

    button_other.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        dismiss();
      }

    });
    // 设置SelectPicPopupWindow的View
    this.setContentView(mMenuView);
    // 设置SelectPicPopupWindow弹出窗体的宽
    this.setWidth(LayoutParams.MATCH_PARENT);
    // 设置SelectPicPopupWindow弹出窗体的高
    this.setHeight(LayoutParams.MATCH_PARENT);
    // 设置SelectPicPopupWindow弹出窗体可点击
    this.setFocusable(true);
    // 设置SelectPicPopupWindow弹出窗体动画效果
    this.setAnimationStyle(R.style.AnimBottom);
    // 实例化一个ColorDrawable颜色为半透明
    ColorDrawable dw = new ColorDrawable(0xB0000000);
    // 设置SelectPicPopupWindow弹出窗体的背景
    this.setBackgroundDrawable(dw);

    // sina

    sina.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        mEventListener.sinaShare(select);
      }
    });


    qq.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        mEventListener.qqShare(select);
      }
    });

    email.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        mEventListener.emailShare(select);
      }
    });
    sms.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        mEventListener.smsShare(select);
      }
    });

  }
  Activity context;
  int statu = 1;

  /**
   * The normal login id takes priority, and the third-party id is used only when the normal one is
   * 0. For example, normal 0 and third-party 57 sends userid "57". If both ids are 0, no request
   * is made. The reply lands in userSns.status later, on the worker thread.
   */
  void dothirid(){
    int userid = 0;
    if(Config.userLoginList.getUserid()==0){
      userid = Config.userLoginThirdList.getUserid();
    }
    else{
      userid = Config.userLoginList.getUserid();
    }
    if(userid!=0){
      statu = 1;
      String[] keys = new String[]{"userid"};
      String[] values = new String[]{userid+""};
      userSns = new UserSns(context,keys,values);
      userSns.doThreadPool();
    }
  }

  public UserSns userSns;

  final String id="20483548691";

  /**
   * Each method receives the select value the popup was built with.
   */
  public interface OnEventListener
  {
    public void weixinFriend(int select);
    public void weixinCircle(int select);
    public void sinaShare(int select);
    public void qqShare(int select);
    public void emailShare(int select);
    public void smsShare(int select);
  }
  public FunShare funShare;
  public String cdResult,strResult;

}
