package com.garlero.riseliving;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Maps the app's bound layouts (root tag "layout/NAME_0") to their bindings. Each screen adds its layouts, one line each.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  private interface Factory {
    ViewDataBinding create(DataBindingComponent component, View view);
  }

  private static final Map<String, Integer> LAYOUT_IDS = new HashMap<>();
  private static final Map<String, Factory> FACTORIES = new HashMap<>();

  private static void add(String tag, int layoutId, Factory factory) {
    LAYOUT_IDS.put(tag, layoutId);
    FACTORIES.put(tag, factory);
  }

  static {
    add("layout/activity_door_access_0", R.layout.activity_door_access, com.garlero.riseliving.databinding.ActivityDoorAccessBindingImpl::new);
    add("layout/fragment_call_elevator_0", R.layout.fragment_call_elevator, com.garlero.riseliving.databinding.FragmentCallElevatorBindingImpl::new);
    add("layout/item_recent_elevator_0", R.layout.item_recent_elevator, com.garlero.riseliving.databinding.ItemRecentElevatorBindingImpl::new);
    add("layout/fragment_alert_bottom_sheet_0", R.layout.fragment_alert_bottom_sheet, com.garlero.riseliving.databinding.FragmentAlertBottomSheetBindingImpl::new);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    Object tag = view.getTag();
    if (tag == null) {
      throw new RuntimeException("view must have a tag");
    }
    Factory factory = FACTORIES.get(tag.toString());
    if (factory == null || LAYOUT_IDS.get(tag.toString()) != layoutId) {
      return null;
    }
    return factory.create(component, view);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    Integer layoutId = tag == null ? null : LAYOUT_IDS.get(tag);
    return layoutId == null ? 0 : layoutId;
  }

  @Override
  public String convertBrIdToString(int localId) {
    return null;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    List<DataBinderMapper> result = new ArrayList<>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }
}
