/*
 * Wraps a ViewPager with two pages, a blank View at position 0 and a VideoChatController at
 * position 1. It opens on the controller, so a swipe shows the blank page in place of the
 * controls. The controller is created here in code rather than inflated, and
 * getVideoChatController hands it out.
 */
package com.jalrevex.xb.ui.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.jalrevex.xb.R;

import java.util.ArrayList;
import java.util.List;

public class VideoChatViewPager extends LinearLayout {

  ViewPager vpVideoChat;

  private VideoChatPageAdapter videoChatPageAdapter;

  private Unbinder mUnbinder;
  VideoChatController controller;


  public VideoChatViewPager(Context context) {
    super(context);
    init(context);
  }

  public VideoChatViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public VideoChatViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context);
  }

  private void init(Context context) {
    inflate(context, R.layout.view_view_chat_pager, this);
    mUnbinder = ButterKnife.bind(this);
    List<View> viewList = new ArrayList<>();

    controller = new VideoChatController(context);
    viewList.add(new View(context));
    viewList.add(controller);

    videoChatPageAdapter = new VideoChatPageAdapter(viewList);
    // With only two pages, a limit of 1 keeps both pages attached, so the controller is not
    // removed and added again during a swipe.
    vpVideoChat.setOffscreenPageLimit(1);
    vpVideoChat.setAdapter(videoChatPageAdapter);
    vpVideoChat.setCurrentItem(1);
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    mUnbinder.unbind();
  }

  public VideoChatController getVideoChatController(){
    return controller;
  }
  class VideoChatPageAdapter extends PagerAdapter {

    private List<View> datas;

    public VideoChatPageAdapter(List<View> datas) {
      this.datas = datas;
    }

    @Override
    public int getCount() {
      return datas.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
      // The views themselves serve as the page keys, so an identity check is all that is needed.
      return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
      View view = datas.get(position);
      container.addView(view);
      return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
      // Removes the stored view so a later instantiateItem can add the same instance again.
      container.removeView(datas.get(position));
    }
  }
}
