/*
 * Maps the app's data-bound layouts to their binding classes for the data binding library. A
 * static block calls add once per layout and fills two maps: LAYOUTS goes from the root view's tag
 * text to the layout id, and BINDINGS goes from that id to a constructor reference. getDataBinder
 * finds the factory by id, checks the root's tag against LAYOUTS, then builds the binding.
 * getLayoutId performs the tag lookup alone. Layouts with several root views get no binding here.
 */
package com.garlero.riseliving;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Normally generated: maps the layouts' root tags to their *BindingImpl classes (one line per layout). */
public class DataBinderMapperImpl extends DataBinderMapper {

    /**
     * Each entry is a BindingImpl constructor reference, so each of those constructors must accept
     * a component and a root view for the code to compile.
     */
    private interface Factory {
        ViewDataBinding create(DataBindingComponent component, View view);
    }

    /**
     * The keys are the tag text the root view carries, built by add as "layout/<name>_0"; both
     * maps are filled once, at class load, before any lookup.
     */
    private static final Map<String, Integer> LAYOUTS = new HashMap<>();
    /**
     * Keyed by R.layout id; an id with no entry makes getDataBinder return null, so another mapper
     * can handle it.
     */
    private static final Map<Integer, Factory> BINDINGS = new HashMap<>();

    /**
     * Writes both maps together, so any id found through LAYOUTS also has a factory. Calling add
     * twice with the same name or id keeps the later value.
     */
    private static void add(String name, int layoutId, Factory factory) {
        LAYOUTS.put("layout/" + name + "_0", layoutId);
        BINDINGS.put(layoutId, factory);
    }

    static {
        // Login and sign-up
        add("activity_welcome", R.layout.activity_welcome, com.garlero.riseliving.databinding.ActivityWelcomeBindingImpl::new);
        // For example, this call stores "layout/fragment_login_0" mapped to
        // R.layout.fragment_login, and maps that id to FragmentLoginBindingImpl::new.
        add("fragment_login", R.layout.fragment_login, com.garlero.riseliving.databinding.FragmentLoginBindingImpl::new);
        add("fragment_sign_up_step_one", R.layout.fragment_sign_up_step_one, com.garlero.riseliving.databinding.FragmentSignUpStepOneBindingImpl::new);
        // Profile and settings
        add("fragment_edit_profile", R.layout.fragment_edit_profile, com.garlero.riseliving.databinding.FragmentEditProfileBindingImpl::new);
        // Door access
        add("activity_door_access", R.layout.activity_door_access, com.garlero.riseliving.databinding.ActivityDoorAccessBindingImpl::new);
        // Schindler elevator
        add("fragment_call_elevator", R.layout.fragment_call_elevator, com.garlero.riseliving.databinding.FragmentCallElevatorBindingImpl::new);
        add("item_recent_elevator", R.layout.item_recent_elevator, com.garlero.riseliving.databinding.ItemRecentElevatorBindingImpl::new);
        // Mobile access
        add("blubox_item", R.layout.blubox_item, com.garlero.riseliving.databinding.BluboxItemBindingImpl::new);
        add("fragment_alert_bottom_sheet", R.layout.fragment_alert_bottom_sheet, com.garlero.riseliving.databinding.FragmentAlertBottomSheetBindingImpl::new);
        // Rent payments
        add("item_bank_account_payment", R.layout.item_bank_account_payment, com.garlero.riseliving.databinding.ItemBankAccountPaymentBindingImpl::new);
        add("item_cards_payment", R.layout.item_cards_payment, com.garlero.riseliving.databinding.ItemCardsPaymentBindingImpl::new);
        // Work orders
        add("fragment_payment_report", R.layout.fragment_payment_report, com.garlero.riseliving.databinding.FragmentPaymentReportBindingImpl::new);
        add("fragment_assignments_list", R.layout.fragment_assignments_list, com.garlero.riseliving.databinding.FragmentAssignmentsListBindingImpl::new);
        add("fragment_labor", R.layout.fragment_labor, com.garlero.riseliving.databinding.FragmentLaborBindingImpl::new);
        add("item_labor", R.layout.item_labor, com.garlero.riseliving.databinding.ItemLaborBindingImpl::new);
        add("fragment_add_edit_labor", R.layout.fragment_add_edit_labor, com.garlero.riseliving.databinding.FragmentAddEditLaborBindingImpl::new);
        add("fragment_materials", R.layout.fragment_materials, com.garlero.riseliving.databinding.FragmentMaterialsBindingImpl::new);
        add("item_material", R.layout.item_material, com.garlero.riseliving.databinding.ItemMaterialBindingImpl::new);
        add("fragment_add_edit_material", R.layout.fragment_add_edit_material, com.garlero.riseliving.databinding.FragmentAddEditMaterialBindingImpl::new);
        // Profile and settings
        add("fragment_user_profile", R.layout.fragment_user_profile, com.garlero.riseliving.databinding.FragmentUserProfileBindingImpl::new);
        // Community, events, reservations
        add("custom_tab_layout", R.layout.custom_tab_layout, com.garlero.riseliving.databinding.CustomTabLayoutBindingImpl::new);
        add("fragment_community", R.layout.fragment_community, com.garlero.riseliving.databinding.FragmentCommunityBindingImpl::new);
        add("item_newsfeed", R.layout.item_newsfeed, com.garlero.riseliving.databinding.ItemNewsfeedBindingImpl::new);
        add("fragment_unit_resident", R.layout.fragment_unit_resident, com.garlero.riseliving.databinding.FragmentUnitResidentBindingImpl::new);
        add("item_range_price_layout", R.layout.item_range_price_layout, com.garlero.riseliving.databinding.ItemRangePriceLayoutBindingImpl::new);
        add("list_item_attachment", R.layout.list_item_attachment, com.garlero.riseliving.databinding.ListItemAttachmentBindingImpl::new);
        // Work-order photos, attachments and comments
        add("bottom_sheet_attachement_option", R.layout.bottom_sheet_attachement_option, com.garlero.riseliving.databinding.BottomSheetAttachementOptionBindingImpl::new);
        add("comment_post_layout", R.layout.comment_post_layout, com.garlero.riseliving.databinding.CommentPostLayoutBindingImpl::new);
        // Staff work-order detail
        add("bottom_sheet_workorder_user_detail", R.layout.bottom_sheet_workorder_user_detail, com.garlero.riseliving.databinding.BottomSheetWorkorderUserDetailBindingImpl::new);
        // IOTAS smart home
        add("fragment_iotas_blinds_manage", R.layout.fragment_iotas_blinds_manage, com.garlero.riseliving.databinding.FragmentIotasBlindsManageBindingImpl::new);
        add("fragment_iotas_dimmer_manage", R.layout.fragment_iotas_dimmer_manage, com.garlero.riseliving.databinding.FragmentIotasDimmerManageBindingImpl::new);
        add("layout_smart_home_component", R.layout.layout_smart_home_component, com.garlero.riseliving.databinding.LayoutSmartHomeComponentBindingImpl::new);
        add("fragment_workorder_detail_tab", R.layout.fragment_workorder_detail_tab, com.garlero.riseliving.databinding.FragmentWorkorderDetailTabBindingImpl::new);
        add("fragment_workorder_activity_tab", R.layout.fragment_workorder_activity_tab, com.garlero.riseliving.databinding.FragmentWorkorderActivityTabBindingImpl::new);
        // HID, Salto SVN, Schlage
        add("dialog_salto_digital_key", R.layout.dialog_salto_digital_key, com.garlero.riseliving.databinding.DialogSaltoDigitalKeyBindingImpl::new);
        add("dialog_salto_digital_key_door_open", R.layout.dialog_salto_digital_key_door_open, com.garlero.riseliving.databinding.DialogSaltoDigitalKeyDoorOpenBindingImpl::new);
        add("workorder_custom_question_item", R.layout.workorder_custom_question_item, com.garlero.riseliving.databinding.WorkorderCustomQuestionItemBindingImpl::new);
        add("fragment_resident_workorder_detail", R.layout.fragment_resident_workorder_detail, com.garlero.riseliving.databinding.FragmentResidentWorkorderDetailBindingImpl::new);
        // Staff tasks
        add("fragment_task_details", R.layout.fragment_task_details, com.garlero.riseliving.databinding.FragmentTaskDetailsBindingImpl::new);
        add("fragment_complete_task", R.layout.fragment_complete_task, com.garlero.riseliving.databinding.FragmentCompleteTaskBindingImpl::new);
        // Work-order list screens
        add("fragment_work_order", R.layout.fragment_work_order, com.garlero.riseliving.databinding.FragmentWorkOrderBindingImpl::new);
        add("fragment_work_order_list", R.layout.fragment_work_order_list, com.garlero.riseliving.databinding.FragmentWorkOrderListBindingImpl::new);
        add("adapter_work_order_list", R.layout.adapter_work_order_list, com.garlero.riseliving.databinding.AdapterWorkOrderListBindingImpl::new);
        // The order of the add calls does not matter, since every entry is a plain put into the
        // two maps.
        add("item_progress_loader", R.layout.item_progress_loader, com.garlero.riseliving.databinding.ItemProgressLoaderBindingImpl::new);
    }

    /**
     * Works in two steps: the id selects the factory, then the tag must point back to that same id
     * before the binding is built.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        Factory factory = BINDINGS.get(layoutId);
        if (factory == null) {
            return null;
        }
        Object tag = view.getTag();
        // If the view's tag is "layout/fragment_login_0" and layoutId is R.layout.fragment_login,
        // the ids match and a binding is built. A null tag or any other tag yields null or another
        // id, so the method throws.
        if (!Integer.valueOf(layoutId).equals(LAYOUTS.get(tag))) {
            throw new IllegalArgumentException("The tag for layout " + layoutId + " is invalid. Received: " + tag);
        }
        return factory.create(component, view);
    }

    /**
     * Always returns null, so no layout in this mapper is bound from several root views.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // For example, "layout/item_labor_0" gives R.layout.item_labor. An unknown or null tag
        // gives 0 instead of null.
        Integer layoutId = LAYOUTS.get(tag);
        return layoutId == null ? 0 : layoutId;
    }

    @Override
    public String convertBrIdToString(int id) {
        // Only the three BR ids uiState, manager and _all have names; any other id returns null.
        return id == BR.uiState ? "uiState" : id == BR.manager ? "manager" : id == BR._all ? "_all" : null;
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // A new list is built on every call, holding only the base adapters mapper.
        List<DataBinderMapper> result = new ArrayList<>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }
}
