/*
 * Exercises the resident's work-order detail screen and the add-work-order screen inside
 * ResidentHostActivity, against a back end held by WorkOrderTestApp. It covers status and approval
 * text, a PDF attachment, rating, estimate approval, comments, photo upload and delete, the 50 MB
 * limit, a sub-tenant decline, unknown ids and new work orders. setUp signs in resident-1,
 * installs its token in NetworkModule and makes sure a local property record exists with
 * work-order comments enabled. Each test seeds the server, pushes a fragment onto the active
 * menu's back stack with open() or openAdd(), then taps views and polls with waitFor until the
 * server or the screen shows the effect.
 */
package com.garlero.riseliving.ui.resident.workorders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garlero.riseliving.App;
import com.garlero.riseliving.R;
import com.garlero.riseliving.WorkOrderTestApp;
import com.garlero.riseliving.di.module.NetworkModule;
import com.garlero.riseliving.models.common.property.PropertyData;
import com.garlero.riseliving.ui.base.BaseFragment;
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack;
import com.garlero.riseliving.ui.resident.homeNavigation.ResidentHostActivity;
import com.garlero.riseliving.ui.staff.reservations.pdfView.PdfViewActivity;
import com.garlero.riseliving.ui.staff.visitorsManualEnrty.PhotoListAdapter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.AppServer;
import stubs.server.WorkOrderRoutes;

@RunWith(RobolectricTestRunner.class)
@Config(application = WorkOrderTestApp.class)
public class WorkOrderResidentDetailFragmentTest {

    /**
     * Folder key under which the comments store groups work-order comments; tests seed and read
     * comments with it.
     */
    private static final String WORK_ORDER_FOLDER = "5629c4143949c780667d5c5b";
    private AppServer server;
    private ResidentHostActivity activity;

    @Before
    public void setUp() {
        // The server is a static of the test application rather than one started here, so no
        // tearDown stops it, and each test works only on the ids it creates.
        server = WorkOrderTestApp.SERVER;
        // The sign-in lasts one hour (60 * 60 * 1000 ms) and its token is installed so the
        // screens' calls are made as resident-1.
        NetworkModule.updateAuthToken(server.signIn("resident-1", 60 * 60 * 1000L).token);
        // Makes sure a property record exists locally, then enables work-order comments on it.
        PropertyData property = App.dbHelper.getValidateSettingPropertyData();
        if (property == null) {
            property = new PropertyData();
            App.dbHelper.saveObjectToDB(property);
        }
        property.setEnableWorkOrderComments(true);
    }

    /**
     * Builds a fresh host activity, passes the id as service_id in the fragment's arguments and
     * pushes the detail fragment. It then waits until the detail container is visible or a toast
     * has appeared; the toast is how a failed load shows, as the unknown-id test relies on.
     */
    private void open(String workOrderId) {
        activity = Robolectric.buildActivity(ResidentHostActivity.class).setup().get();
        Bundle args = new Bundle();
        args.putString("service_id", workOrderId);
        HandleBackStack.addFragmentAndBackStack(HandleBackStack.getActiveMenu(), WorkOrderResidentDetailFragment.Companion.newInstance(args));
        waitFor(() -> activity.findViewById(R.id.clContainer) != null && activity.findViewById(R.id.clContainer).getVisibility() == View.VISIBLE
                || ShadowToast.getLatestToast() != null);
    }

    /**
     * Unlike VisitorsTestSetup.waitFor, this does not assert: after ten seconds it returns quietly
     * and the caller's own assertions report the failure. The main looper is idled between checks
     * so replies posted from network threads get handled.
     */
    private static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < deadline && !condition.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Turns the checked interruption into a test failure so callers need no throws
                // clause.
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int rows(int recyclerId) {
        RecyclerView list = activity.findViewById(recyclerId);
        // A list with no adapter yet counts as empty, so polls can run before the first load.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theDetailShowsTheWorkOrderItsPdfOpensAndTheRatingIsSent() {
        String id = server.workOrders.add("property-1", WorkOrderRoutes.CLOSED, "Leaking tap");
        JsonObject document = new JsonObject();
        document.addProperty("_id", "doc-1");
        document.addProperty("url", "uploads/invoice.pdf");
        // The attachment is added to the stored work order's documents array before the screen
        // loads it.
        server.workOrders.get(id).getAsJsonArray("documents").add(document);
        open(id);

        assertEquals("Leaking tap", text(R.id.tvProblem));
        assertEquals("Closed", text(R.id.tvWorkOrderStatus));
        // A closed order with no approval status shows an empty approval line.
        assertEquals("", text(R.id.tvApprovalRequired));
        assertEquals(1, rows(R.id.rvAttachment));
        RecyclerView attachments = activity.findViewById(R.id.rvAttachment);
        // measure(0, 0) passes UNSPECIFIED specs, then a 1000 by 1000 layout attaches the row so
        // its view holder exists.
        attachments.measure(0, 0);
        attachments.layout(0, 0, 1000, 1000);
        attachments.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent pdf = shadowOf(activity).getNextStartedActivity();
        assertEquals(PdfViewActivity.class.getName(), pdf.getComponent().getClassName());
        // The relative url is handed on unchanged as pdf_url.
        assertEquals("uploads/invoice.pdf", pdf.getStringExtra("pdf_url"));

        RatingBar rating = activity.findViewById(R.id.rbWorkOrderRating);
        // Changing the rating sends it with no separate button. The server holds the value once
        // the call returns, so it is polled.
        rating.setRating(4f);
        waitFor(() -> server.workOrders.get(id).has("rating"));
        assertEquals(4, server.workOrders.get(id).get("rating").getAsInt());
    }

    @Test
    public void theApprovalLineShowsApprovalRequiredThenTheApprovalDate() {
        String id = server.workOrders.add("property-1", WorkOrderRoutes.APPROVAL_PENDING, "Broken window");
        // approval_status 1 is shown as Approval required; status 2 with an action date is shown
        // as Approved on plus that date in month/day/year form.
        server.workOrders.get(id).addProperty("approval_status", 1);
        open(id);
        assertEquals("Approval required", text(R.id.tvApprovalRequired));

        server.workOrders.get(id).addProperty("approval_status", 2);
        server.workOrders.get(id).addProperty("approve_action_date", "2026-03-05T12:00:00.000Z");
        // A second open builds a fresh host and reloads the same order with its new status.
        open(id);
        assertEquals("Approved on 03/05/2026", text(R.id.tvApprovalRequired));
    }

    @Test
    public void anOpenEstimateIsApprovedOnce() {
        String id = server.workOrders.add("property-1", WorkOrderRoutes.IN_PROGRESS, "Broken window");
        // One estimate of 150 for task-1, which the screen shows as $150.00.
        server.workOrders.addEstimate(id, "task-1", "2", "150");
        open(id);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.clWorkOrderEstimates).getVisibility());
        assertEquals("$150.00", text(R.id.tvCost));
        activity.findViewById(R.id.btnApproveWorkOrderEstimate).performClick();
        // The estimate block hides once the approval reply is handled, and the stored estimate
        // must then be marked accepted (1).
        waitFor(() -> activity.findViewById(R.id.clWorkOrderEstimates).getVisibility() == View.GONE);

        JsonObject estimate = server.workOrders.get(id).getAsJsonArray("estimation").get(0).getAsJsonObject();
        assertEquals(1, estimate.get("accepted").getAsInt());
        assertEquals(View.GONE, activity.findViewById(R.id.clWorkOrderEstimates).getVisibility());
    }

    @Test
    public void commentsAreListedPostedAndCounted() {
        String id = server.workOrders.add("property-1", WorkOrderRoutes.PENDING, "Noisy fan");
        // One staff comment is seeded under the work-order folder before the screen loads.
        server.comments.add(id, WORK_ORDER_FOLDER, "staff-1", "We will come on Monday");
        open(id);
        waitFor(() -> rows(R.id.rvComments) == 1);
        // The activity line counts comments in singular and plural: 1 comment here, 2 comments
        // after the post.
        assertEquals("1 comment", text(R.id.tvActivity));

        activity.findViewById(R.id.tvNewComment).performClick();
        ((EditText) activity.findViewById(R.id.etComment)).setText("Monday is fine");
        // Send posts the comment. The list then reaches two rows, the server holds it as the
        // second comment and the input is cleared.
        activity.findViewById(R.id.ivSend).performClick();
        waitFor(() -> rows(R.id.rvComments) == 2);

        assertEquals(2, server.comments.of(id, WORK_ORDER_FOLDER).size());
        assertEquals("Monday is fine", server.comments.of(id, WORK_ORDER_FOLDER).get(1).get("comment").getAsString());
        assertEquals("2 comments", text(R.id.tvActivity));
        assertEquals("", text(R.id.etComment));
    }

    /** A pending work order opened with its upload sheet shown, the camera and the photos allowed: its id. */
    private String openWithTheUploadSheet() throws Exception {
        // A pending order, whose detail offers the upload action used below.
        String id = server.workOrders.add("property-1", WorkOrderRoutes.PENDING, "Cracked tile");
        // Camera and image-read permissions are granted before the screen opens, so both sheet
        // actions are allowed.
        shadowOf((android.app.Application) androidx.test.core.app.ApplicationProvider.getApplicationContext()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
        open(id);
        // The upload sheet is a dialog fragment of the current fragment, so its views are found
        // through findInDialogs.
        activity.findViewById(R.id.tvUploadAttachment).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return id;
    }

    @Test
    public void twoPickedPhotosAreUploadedAndOneIsDeleted() throws Exception {
        String id = openWithTheUploadSheet();
        View library = findInDialogs(R.id.tvSelectFromLibrary);
        library.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The library action starts an ACTION_GET_CONTENT request for a result. The reply carries
        // two file URIs in ClipData, as a multi-select picker returns them.
        Intent gallery = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        Intent picked = new Intent();
        ClipData clip = ClipData.newRawUri("photos", Uri.fromFile(photo("a.png")));
        clip.addItem(new ClipData.Item(Uri.fromFile(photo("b.png"))));
        picked.setClipData(clip);
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, picked);
        RecyclerView photos = activity.findViewById(R.id.rvPhoto);
        // the detail loads again after the upload: its rows then are the server's photos, with their ids
        waitFor(() -> server.workOrders.get(id).getAsJsonArray("images").size() == 2 && rows(R.id.rvPhoto) == 2
                && ((PhotoListAdapter) photos.getAdapter()).getImageList().get(0).getId() != null
                && !((PhotoListAdapter) photos.getAdapter()).getImageList().get(0).getId().isEmpty());
        assertEquals(2, server.workOrders.get(id).getAsJsonArray("images").size());

        photos.measure(0, 0);
        photos.layout(0, 0, 1000, 1000);
        // Tapping the first photo's delete icon asks for confirmation; pressing the positive
        // button sends the delete, which leaves one image on the server.
        photos.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.delete).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> server.workOrders.get(id).getAsJsonArray("images").size() == 1);
        JsonArray images = server.workOrders.get(id).getAsJsonArray("images");
        assertEquals(1, images.size());
    }

    @Test
    public void aPhotoOver50MbIsRefusedAndTheProgressGoes() throws Exception {
        // the camera's photo is over 50 MB: it is refused with its alert and the progress does not stay up
        String id = openWithTheUploadSheet();
        // The camera action starts a capture intent whose EXTRA_OUTPUT names the file the photo is
        // to be written to.
        findInDialogs(R.id.tvTakePhoto).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (RandomAccessFile photo = new RandomAccessFile(output.getPath(), "rw")) {
            // 51L << 20 bytes is 51 MiB, just over the 50 MB limit the alert names.
            photo.setLength(51L << 20);
        }
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent());
        shadowOf(Looper.getMainLooper()).idle();

        // The alert text ends with the limit, formatted as 50.0 Mb.
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().endsWith(" 50.0 Mb"));
        // The progress indicator must be hidden again after the refusal, and no image reaches the
        // server.
        assertFalse(((BaseFragment) HandleBackStack.getCurrentFragment()).isLoadingProgressShowing());
        assertEquals(0, server.workOrders.get(id).getAsJsonArray("images").size());
    }

    @Test
    public void aSubTenantDeclineNeedsItsReason() {
        String id = server.workOrders.add("property-1", WorkOrderRoutes.TENANT_APPROVAL, "Blocked drain");
        open(id);

        // The decline dialog is saved with its reason left empty.
        activity.findViewById(R.id.btnTenantDeclineWorkOrder).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((Button) dialog.findViewById(R.id.btnSave)).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The dialog must stay open and the status must stay TENANT_APPROVAL on the server.
        assertTrue(dialog.isShowing());
        assertEquals(WorkOrderRoutes.TENANT_APPROVAL, server.workOrders.get(id).get("work_order_status").getAsInt());
        assertNotNull(((EditText) dialog.findViewById(R.id.etReason)));
    }

    @Test
    public void aWorkOrderTheServerDoesNotKnowShowsItsError() {
        // An id the server does not know makes the load fail, and open() stops waiting once the
        // toast shows.
        open("wo-unknown");

        assertEquals("This work order does not exist.", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.findViewById(R.id.clContainer).getVisibility() == View.VISIBLE);
    }

    /** The add screen as the work-order list opens it, with the property's categories loaded. */
    private void openAdd() {
        // One category with one problem is seeded so the problem spinner has an entry to wait for.
        server.workOrders.addCategory("cat-1", "Plumbing", "problem-1", "Leaking tap");
        activity = Robolectric.buildActivity(ResidentHostActivity.class).setup().get();
        HandleBackStack.addFragmentAndBackStack(HandleBackStack.getActiveMenu(),
                com.garlero.riseliving.ui.resident.workorders.addWorkorder.view.AddEditNormalWorkOrderFragment.Companion.newInstance(new Bundle()));
        // The spinner fills from a server call, so a non-empty count marks the categories as
        // loaded.
        waitFor(() -> activity.findViewById(R.id.spProblem) != null && ((android.widget.Spinner) activity.findViewById(R.id.spProblem)).getCount() > 0);
    }

    @Test
    public void aNewWorkOrderIsSentWithTwoPhotosAndItsDetailOpens() throws Exception {
        shadowOf((android.app.Application) androidx.test.core.app.ApplicationProvider.getApplicationContext()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
        openAdd();
        ((EditText) activity.findViewById(R.id.etDescription)).setText("The kitchen tap drips all night");
        // Add photo opens an alert whose gallery button starts the picker for a result.
        activity.findViewById(R.id.tvAddPhoto).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).findViewById(R.id.btnGallery).performClick();
        Intent gallery = shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent picked = new Intent();
        ClipData clip = ClipData.newRawUri("photos", Uri.fromFile(photo("c.png")));
        clip.addItem(new ClipData.Item(Uri.fromFile(photo("d.png"))));
        picked.setClipData(clip);
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, picked);
        waitFor(() -> rows(R.id.rvPhotos) == 2);

        // Submitting creates the order and replaces the form with its detail, whose problem text
        // is the seeded category's problem.
        activity.findViewById(R.id.btnSubmit).performClick();
        waitFor(() -> activity.findViewById(R.id.tvProblem) != null && "Leaking tap".equals(text(R.id.tvProblem)));

        // The new order's id is read from the detail fragment's service_id argument and used to
        // fetch what the server stored.
        JsonObject created = server.workOrders.get(HandleBackStack.getCurrentFragment().requireArguments().getString("service_id"));
        assertEquals("The kitchen tap drips all night", created.get("description").getAsString());
        assertEquals("resident-1", created.get("resident_id").getAsString());
        assertEquals(2, created.getAsJsonArray("images").size());
        assertEquals(2, rows(R.id.rvPhoto));
    }

    @Test
    public void aWorkOrderWithoutDescriptionIsNotSent() {
        openAdd();
        // With an empty description, submit must not leave the add form.
        activity.findViewById(R.id.btnSubmit).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(HandleBackStack.getCurrentFragment() instanceof com.garlero.riseliving.ui.resident.workorders.addWorkorder.view.AddEditNormalWorkOrderFragment);
        assertNotNull(activity.findViewById(R.id.etDescription));
    }

    /**
     * Searches the current fragment's child dialog fragments for a view with the id and fails if
     * none shows it, because the sheets are dialog fragments rather than views of the activity.
     */
    private View findInDialogs(int id) {
        for (androidx.fragment.app.Fragment fragment : HandleBackStack.getCurrentFragment().getChildFragmentManager().getFragments()) {
            if (fragment instanceof androidx.fragment.app.DialogFragment) {
                View view = ((androidx.fragment.app.DialogFragment) fragment).requireDialog().findViewById(id);
                if (view != null) {
                    return view;
                }
            }
        }
        throw new AssertionError("no dialog shows " + id);
    }

    /**
     * Writes a 40 by 30 PNG into the activity's cache directory so the file URIs point at a real
     * image.
     */
    private File photo(String name) throws Exception {
        File file = new File(activity.getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
