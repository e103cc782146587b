/*
 * Maps layout resource ids to their data-binding classes for this module's ten layouts. A static
 * table turns each layout id into a small internal number, and `getDataBinder` switches on that
 * number. It then checks that the root view's tag names the expected layout before constructing
 * the matching binding. Layouts it does not know are handed on through `collectDependencies`,
 * which supplies the androidx base adapters mapper. The multi-view overload only validates the
 * first view's tag and then returns null.
 */
package com.symerel.messages.app;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import databinding.ActivityFanclubBinding;
import databinding.ActivityFanclubConfirmationBinding;
import databinding.ActivityMediaListBinding;
import databinding.ActivityMediaViewBinding;
import databinding.ActivitySubscriptionStatusListBinding;
import databinding.FragmentBottomSheetBinding;
import databinding.FragmentFanclubContentsBinding;
import databinding.FragmentNewsTypeBinding;
import databinding.FragmentViewMovieBinding;
import databinding.FragmentViewPhotoBinding;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Internal numbers start at 1 because `SparseIntArray.get` returns 0 for a missing key, so 0
   * means the layout is not one of this module's. The capacity of 10 matches the ten entries
   * below.
   */
  public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(10);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.symerel.messages.app.R.layout.activity_fanclub, 1);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.symerel.messages.app.R.layout.activity_fanclub_confirmation, 2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.symerel.messages.app.R.layout.activity_media_list, 3);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.symerel.messages.app.R.layout.activity_media_view, 4);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.symerel.messages.app.R.layout.activity_subscription_status_list, 5);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.symerel.messages.app.R.layout.fragment_bottom_sheet, 6);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.symerel.messages.app.R.layout.fragment_fanclub_contents, 7);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.symerel.messages.app.R.layout.fragment_news_type, 8);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.symerel.messages.app.R.layout.fragment_view_movie, 9);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.symerel.messages.app.R.layout.fragment_view_photo, 10);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The list has a single entry, the androidx base adapters mapper, which data binding can
    // consult for layout ids this class returns null for.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For example, the id of activity_media_list gives 3 and selects case 3; an id outside the
    // table gives 0, skips the block and returns null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A known layout whose root view has no tag fails here before any tag string is compared.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  1: {
          // The tag must equal this exact string. `equals` is called on the literal, so a tag that
          // is not a String simply fails the match and reaches the exception below.
          if("layout/activity_fanclub_0".equals(tag)) {
            return new ActivityFanclubBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_fanclub is invalid. Received: " + tag);
        }
        case  2: {
          if("layout/activity_fanclub_confirmation_0".equals(tag)) {
            return new ActivityFanclubConfirmationBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_fanclub_confirmation is invalid. Received: " + tag);
        }
        case  3: {
          if("layout/activity_media_list_0".equals(tag)) {
            return new ActivityMediaListBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_media_list is invalid. Received: " + tag);
        }
        case  4: {
          if("layout/activity_media_view_0".equals(tag)) {
            return new ActivityMediaViewBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_media_view is invalid. Received: " + tag);
        }
        case  5: {
          if("layout/activity_subscription_status_list_0".equals(tag)) {
            return new ActivitySubscriptionStatusListBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_subscription_status_list is invalid. Received: " + tag);
        }
        case  6: {
          if("layout/fragment_bottom_sheet_0".equals(tag)) {
            return new FragmentBottomSheetBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_bottom_sheet is invalid. Received: " + tag);
        }
        case  7: {
          if("layout/fragment_fanclub_contents_0".equals(tag)) {
            return new FragmentFanclubContentsBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_fanclub_contents is invalid. Received: " + tag);
        }
        case  8: {
          if("layout/fragment_news_type_0".equals(tag)) {
            return new FragmentNewsTypeBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_news_type is invalid. Received: " + tag);
        }
        case  9: {
          if("layout/fragment_view_movie_0".equals(tag)) {
            return new FragmentViewMovieBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_view_movie is invalid. Received: " + tag);
        }
        case  10: {
          if("layout/fragment_view_photo_0".equals(tag)) {
            return new FragmentViewPhotoBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_view_photo is invalid. Received: " + tag);
        }
      }
    }
    // Every case returns or throws, so this is only reached when the lookup gave 0, meaning the
    // layout is unknown here.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views,
      int layoutId) {
    // A null or empty array returns null before the lookup, which also keeps `views[0]` below from
    // failing.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is examined; the other views are not read.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // Even a known layout with a tag gets null here; the only other outcome is the missing-tag
    // exception.
    return null;
  }
}
