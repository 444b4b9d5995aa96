/*
 * Checks WorkOrderListViewModel on its own against the AppServer that WorkOrderTestApp provides:
 * work orders are fetched page by page for each service category, then read back from the local
 * Realm cache by status filter. page builds the request the list screen sends, calls
 * getWorkOrderList, runs the main looper until the event LiveData holds a Result.Success and
 * unwraps that page's items.
 */
package com.garlero.riseliving.ui.common.workOrderList;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.garlero.riseliving.App;
import com.garlero.riseliving.WorkOrderTestApp;
import com.garlero.riseliving.di.module.NetworkModule;
import com.garlero.riseliving.models.common.Result;
import com.garlero.riseliving.models.common.workorders.workOrderDetail.WorkOrderItemData;
import com.garlero.riseliving.models.common.workorders.workOrderList.WorkOrderListResponse;
import com.garlero.riseliving.ui.common.workOrderList.viewmodel.WorkOrderListViewModel;
import com.garlero.riseliving.ui.resident.events.filterDate.FilterDateItem;
import com.garlero.riseliving.ui.staff.workordersManager.workorderList.RequestHelper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.server.AppServer;
import stubs.server.WorkOrderRoutes;

@RunWith(RobolectricTestRunner.class)
@Config(application = WorkOrderTestApp.class)
public class WorkOrderListViewModelTest {

    /** A page of the property's work orders of one service category, as the list screen asks for it. */
    private List<WorkOrderItemData> page(WorkOrderListViewModel viewModel, String category, int page, ArrayList<FilterDateItem> filters) {
        // The filter names carry their square brackets URL-encoded by hand as %5B and %5D.
        RequestHelper request = new RequestHelper("/api/workorders?");
        request.setParam("page", page);
        request.setParam("per_page", 10);
        request.setParam("filters%5Bservices_category_id%5D", category);
        request.setParam("filters%5Bproperty_id%5D%5B%5D", "property-list");
        // The page number goes both into the request and into the call itself.
        viewModel.getWorkOrderList(request, filters, false, page, 4, 1, 0);
        long deadline = System.currentTimeMillis() + 10_000;
        // Polls until a Success arrives or ten seconds pass; after a timeout the cast or getData
        // below fails.
        while (System.currentTimeMillis() < deadline && !(viewModel.getWorkOrderListEvent().getValue() instanceof Result.Success)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        WorkOrderListResponse response = ((Result.Success<WorkOrderListResponse>) viewModel.getWorkOrderListEvent().getValue()).getData();
        return response.getWorkOrderListResponseData().getWorkOrderItemDataList();
    }

    @Test
    public void theNormalAndEmergencyPagesAreSplitPagedAndKeptForOffline() {
        AppServer server = WorkOrderTestApp.SERVER;
        // Clears cached WorkOrderItemData first, so the cache checks below see only what this
        // test's pages stored.
        App.dbHelper.mRealm.executeTransaction(realm -> realm.where(WorkOrderItemData.class).findAll().deleteAllFromRealm());
        // The view model's calls use this token, valid for one hour, 60 × 60 × 1000 ms.
        NetworkModule.updateAuthToken(server.signIn("resident-1", 60 * 60 * 1000L).token);
        // Eleven normal work orders make a full first page of ten and a second page holding only
        // the oldest.
        for (int i = 0; i < 11; i++) {
            server.workOrders.add("property-list", WorkOrderRoutes.PENDING, "Leaking tap " + i);
        }
        String emergency = server.workOrders.add("property-list", WorkOrderRoutes.CLOSED, "Gas smell");
        // Only this one is in the emergency category, so that category returns it alone.
        server.workOrders.get(emergency).addProperty("services_category_id", WorkOrderRoutes.EMERGENCY);
        WorkOrderListViewModel viewModel = new WorkOrderListViewModel();

        assertEquals(10, page(viewModel, WorkOrderRoutes.NORMAL, 1, new ArrayList<>()).size());
        assertEquals("Leaking tap 0", page(viewModel, WorkOrderRoutes.NORMAL, 2, new ArrayList<>()).get(0).getProblem());
        List<WorkOrderItemData> emergencies = page(viewModel, WorkOrderRoutes.EMERGENCY, 1, new ArrayList<>());
        assertEquals(1, emergencies.size());
        assertEquals(emergency, emergencies.get(0).getId());

        // Of the two filter items only WO_CLOSED has its flag set.
        ArrayList<FilterDateItem> closed = new ArrayList<>();
        closed.add(new FilterDateItem("Open", "", false, "WO_OPEN"));
        closed.add(new FilterDateItem("Closed", "", true, "WO_CLOSED"));
        // With these filters the call with 2 returns only the closed emergency work order and the
        // call with 1 returns none, since all eleven normal ones are pending.
        List<WorkOrderItemData> kept = viewModel.getListFromLocalCache(closed, 2, 0);
        assertEquals(1, kept.size());
        assertEquals(emergency, kept.get(0).getId());
        assertEquals(0, viewModel.getListFromLocalCache(closed, 1, 0).size());
    }
}
