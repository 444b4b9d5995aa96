/*
 * Exercises door access against a fresh AppServer per test. setUp registers a resident, a staff
 * member and their doors, and open() logs one of them in and opens the door access screen. Static
 * helpers find the tab fragments, lay out a list to find a row by name, swipe its slider and wait
 * on conditions. Tests cover the doors and elevators tabs, opening hours, and beacon-gated doors
 * reported by the beacon service. They also cover a booking form opening its reserved door, the
 * bluetooth-off block and staff search. Openings are read back from the server as strings that
 * begin with the user and door ids.
 */
package com.garlero.riseliving.ui.common.doorAccess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.garlero.riseliving.App;
import com.garlero.riseliving.R;
import com.garlero.riseliving.models.resident.doorAccess.ActiveBeacon;
import com.garlero.riseliving.models.resident.doorAccess.DoorBeaconItem;
import com.garlero.riseliving.ui.common.beacon.RiseBeaconService;
import com.garlero.riseliving.ui.common.doorAccess.repository.DoorAccessRepository;
import com.garlero.riseliving.ui.common.doorAccess.viewModel.DoorAccessViewModel;
import com.garlero.riseliving.ui.common.rxBus.Event;
import com.garlero.riseliving.ui.common.rxBus.EventBus;
import com.garlero.riseliving.ui.common.login.ShadowFirebaseInstanceId;
import com.garlero.riseliving.start.PlainLogin;
import com.garlero.riseliving.start.StandInApp;
import com.garlero.riseliving.ui.util.data.DataManager;
import com.garlero.riseliving.utils.BaseUtil;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import stubs.server.AppServer;

/* The door access screen lists the user's doors and elevators from the server and opens a door swiped to its end. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class, shadows = ShadowFirebaseInstanceId.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class DoorAccessTest {

    /**
     * Every beacon in these tests uses this uuid with major 1 and minor 2. The server lists nearby
     * beacons under its upper-case form joined with those two numbers.
     */
    public static final String BEACON_UUID = "f7826da6-4fa2-4e98-8024-bc5b71e0893e";

    /**
     * Made in setUp and stopped in tearDown, so no doors or openings carry over between tests.
     */
    AppServer server;

    /**
     * Both users are created in setUp with the password secret1, which open() logs in with.
     */
    static final String RESIDENT = "ann@harbor.example", STAFF = "desk@harbor.example";

    /** A fresh stand-in server with a resident and a staff member, a lobby door, an elevator and a door outside its hours. */
    @Before
    public void setUp() throws Exception {
        server = new AppServer().start();
        server.auth.addProperty("p1", "Harbor View", false, null);
        server.auth.addUser("resident-1", RESIDENT, "secret1", "Ann", "Lee", 4, "p1");
        server.auth.addUser("staff-1", STAFF, "secret1", "Desk", "Staff", 3, "p1");
        server.doorAccess.addDoor("d1", "Lobby", 1, true, "resident-1");
        server.doorAccess.addDoor("d2", "Gym", 1, true, "resident-1");
        // The English name of yesterday's weekday, taken one day (86,400,000 ms) back. Run on a
        // Tuesday, it gives Monday, so the gym's full-day window never holds today.
        String yesterday = new SimpleDateFormat("EEEE", Locale.ENGLISH).format(new Date(System.currentTimeMillis() - 86_400_000L));
        server.doorAccess.restrict("d2", "00:00", "23:59", yesterday);
        // The resident's only elevator; the second tab is expected to hold just this entry.
        server.doorAccess.addDoor("e1", "Elevator A", 4, true, "resident-1");
        // Belongs to the staff member, so the resident's doors tab holds only Lobby and Gym.
        server.doorAccess.addDoor("s1", "Staff room", 1, true, "staff-1");
    }

    /** The user logs in through Welcome, the phone's bluetooth is on or off, and the host's "Door access" entry is opened. */
    static DoorAccessActivity open(AppServer server, String email, boolean bluetooth) throws Exception {
        PlainLogin.INSTANCE.logIn(server, email, "secret1");
        // Set before the entry opens, so the screen starts with this bluetooth state; the
        // bluetooth-off test relies on that.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(bluetooth);
        return (DoorAccessActivity) PlainLogin.INSTANCE.openEntry(R.string.door_access);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls for up to ten seconds. Each turn advances the main looper's clock by 100 ms, running
     * delayed UI work that falls due, and sleeps 10 ms so requests to the server can complete.
     * When time runs out it fails with the given description.
     */
    public static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertTrue(what, done.getAsBoolean());
    }

    /**
     * Keeps the activity's DoorAccessFragment instances in the fragment manager's order. Residents
     * get two, doors first and then elevators; staff get one.
     */
    public static List<DoorAccessFragment> fragments(FragmentActivity activity) {
        List<DoorAccessFragment> list = new ArrayList<>();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DoorAccessFragment) {
                list.add((DoorAccessFragment) fragment);
            }
        }
        return list;
    }

    /** The row of the door named so in the fragment's list, laid out. */
    public static View row(DoorAccessFragment fragment, String name) {
        RecyclerView list = fragment.requireView().findViewById(R.id.rvData);
        // Without a measure and layout pass the RecyclerView has no child views; 1080 by 1920 fits
        // all the rows these tests create.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Only attached children are searched, so a door must be on screen after layout to be
        // found.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.tvMainTitle)).getText().toString())) {
                return row;
            }
        }
        // A missing row fails the test with the door's name.
        throw new AssertionError("no row " + name);
    }

    /** The user's finger swipes the row's slider from its start to its end. */
    public static void swipe(View row) {
        View slider = row.findViewById(R.id.sliderButton);
        // The touch runs along the slider's vertical middle.
        float y = slider.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Presses near the left edge at x 1, moves to half and then full width, and lifts at the
        // end, with events 10 ms apart. On a 300-pixel slider that is x 1, 150, 300 and 300.
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, slider.getWidth() / 2f, y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, slider.getWidth(), y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, slider.getWidth(), y, 0));
    }

    public static Beacon beacon(String uuid, int major, int minor) {
        // id1 carries the uuid, id2 the major and id3 the minor, the same order as the key the
        // server reports.
        return new Beacon.Builder().setId1(uuid).setId2(String.valueOf(major)).setId3(String.valueOf(minor)).build();
    }

    @Test
    public void doorsAndElevatorsAreListedInTwoTabsAndASwipedDoorOpens() throws Exception {
        DoorAccessActivity activity = open(server, RESIDENT, false);
        // Two fragments, with two doors in the first: Lobby and Gym, since the staff room belongs
        // to staff.
        waitFor("both tabs are filled", () -> fragments(activity).size() == 2
                && fragments(activity).get(0).getDoorAccessAdapter() != null && fragments(activity).get(0).getDoorAccessAdapter().getItemCount() == 2);

        DoorAccessFragment doors = fragments(activity).get(0);
        DoorAccessFragment elevators = fragments(activity).get(1);
        assertEquals(1, elevators.getDoorAccessAdapter().getItemCount());
        View gym = row(doors, "Gym");
        // Gym is restricted to yesterday only, so it reads outside hours and its slider is
        // disabled.
        assertEquals(activity.getString(R.string.outside_available_hours), ((TextView) gym.findViewById(R.id.tvCloseStatus)).getText().toString());
        assertFalse(gym.findViewById(R.id.sliderButton).isEnabled());

        swipe(row(doors, "Lobby"));
        // The lobby opening is recorded under the resident's id followed by the door's id.
        waitFor("the lobby door is opened", () -> server.doorAccess.openings().contains("resident-1:d1:6"));
        swipe(gym);
        shadowOf(Looper.getMainLooper()).idle();
        // The disabled gym slider ignores the swipe, so the lobby opening stays the only one.
        assertEquals(1, server.doorAccess.openings().size());
    }

    static String snackbarText(DoorAccessFragment fragment) {
        return ((TextView) fragment.getSnackbar().getView().findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString();
    }

    @Test
    public void aDoorThatNeedsABeaconOpensOnceTheBeaconServiceReportsItInRange() throws Exception {
        server.doorAccess.addDoor("d3", "Pool", 1, false, "resident-1");
        server.doorAccess.addBeacon("d3", BEACON_UUID, 1, 2);
        server.auth.property("p1").addProperty("is_beacon_enable", true);
        DoorAccessActivity activity = open(server, RESIDENT, true);
        waitFor("the doors are listed", () -> !fragments(activity).isEmpty() && fragments(activity).get(0).getDoorAccessAdapter() != null
                && fragments(activity).get(0).getDoorAccessAdapter().getItemCount() == 3);
        DoorAccessFragment doors = fragments(activity).get(0);
        // Pool needs its beacon nearby, so its slider starts disabled.
        assertFalse(row(doors, "Pool").findViewById(R.id.sliderButton).isEnabled());

        // the phone sees the beacon before the server knows: the door is enabled, the server refuses to open it
        EventBus.Companion.passEvent(new Event().getBeaconsEvent(List.of(beacon(BEACON_UUID, 1, 2))));
        swipe(row(doors, "Pool"));
        waitFor("the refusal is shown", () -> doors.getSnackbar() != null);
        assertEquals("Move closer to the door and try again.", snackbarText(doors));
        assertTrue(server.doorAccess.openings().isEmpty());

        // the beacon service ranges it and reports it entering the range
        RiseBeaconService service = Robolectric.buildService(RiseBeaconService.class).create().get();
        // A region with no ids, the same one passed to every notifier for entering and leaving.
        Region region = new Region("rise_beacons", null, null, null);
        for (RangeNotifier notifier : BeaconManager.getInstanceForApplication(App.context).getRangingNotifiers()) {
            notifier.didRangeBeaconsInRegion(List.of(beacon(BEACON_UUID, 1, 2)), region);
        }
        String key = BEACON_UUID.toUpperCase() + ":1:2";
        waitFor("the beacon is reported", () -> server.doorAccess.nearBeacons("resident-1").contains(key));
        // The in-range beacon is also stored locally, as a single ActiveBeacon row.
        assertEquals(1, App.dbHelper.getObjectListByClass(new ActiveBeacon()).size());
        waitFor("the slider is back", () -> row(doors, "Pool").findViewById(R.id.sliderButton).isEnabled());
        swipe(row(doors, "Pool"));
        waitFor("the pool door is opened", () -> server.doorAccess.openings().contains("resident-1:d3:14"));

        // the beacon leaves the range
        for (RangeNotifier notifier : BeaconManager.getInstanceForApplication(App.context).getRangingNotifiers()) {
            // An empty range result counts as the beacon leaving: the server's nearby list and the
            // local rows both empty.
            notifier.didRangeBeaconsInRegion(List.of(), region);
        }
        waitFor("the exit is reported", () -> server.doorAccess.nearBeacons("resident-1").isEmpty());
        assertTrue(App.dbHelper.getObjectListByClass(new ActiveBeacon()).isEmpty());
        // onDestroy is called directly because the service was only created here, not started
        // through the application.
        service.onDestroy();
    }

    @Test
    public void theBookingFormOpensTheBookedDoorThroughTheReservation() throws Exception {
        // A beacon-gated door that the resident holds a reservation for.
        server.doorAccess.addDoor("p1", "Pool", 1, false);
        server.doorAccess.addBeacon("p1", BEACON_UUID, 1, 2);
        server.doorAccess.addReservation("r1", "resident-1", "p1");
        // Only logs in; the booking form is hosted by a plain activity below instead of the door
        // access entry.
        PlainLogin.INSTANCE.logIn(server, RESIDENT, "secret1");
        ActiveBeacon near = new ActiveBeacon();
        near.setUuid(BEACON_UUID);
        near.setMajor(1);
        near.setMinor(2);
        // Reports the beacon as nearby straight through the repository, with a fresh LiveData to
        // receive the result.
        new DoorAccessRepository().addNearbyBeacon(near, true, new MutableLiveData<>());
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The arguments are the booking-with-beacon mode, a service id, a colour, and the
        // reservation r1 the opening goes through.
        DoorAccessFragment form = DoorAccessFragment.Companion.newInstance("DOOR_ACCESS_BOOKING_DETAIL_WITH_BEACON", "svc-1", Color.WHITE, "r1");
        // commitNow creates the view at once, so the header can be read right away.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, form).commitNow();
        assertEquals(host.getString(R.string.reservation_unlock_beacon_door_booking_page),
                ((TextView) form.requireView().findViewById(R.id.tvHeader)).getText().toString());

        // the booking screen hands over its door; its beacon comes in range
        DoorBeaconItem door = new Gson().fromJson("{\"_id\":\"p1\",\"name\":\"Pool\",\"type\":1,\"beacons\":[{\"uuid\":\""
                + BEACON_UUID + "\",\"major\":\"1\",\"minor\":\"2\"}]}", DoorBeaconItem.class);
        // Hands the door over as the booking screen would, through the activity-scoped view
        // model's door list.
        new ViewModelProvider(host).get(DoorAccessViewModel.class).observeOnDoorBeaconList().setValue(new ArrayList<>(List.of(door)));
        // The slider stays disabled until the phone sees the door's beacon.
        assertFalse(row(form, "Pool").findViewById(R.id.sliderButton).isEnabled());
        EventBus.Companion.passEvent(new Event().getBeaconsEvent(List.of(beacon(BEACON_UUID, 1, 2))));
        // After the event, the app reports the beacon to the server.
        waitFor("the beacon is reported", () -> !server.doorAccess.nearBeacons("resident-1").isEmpty());

        swipe(row(form, "Pool"));
        waitFor("the booked door is opened", () -> server.doorAccess.openings().contains("resident-1:p1:14"));
    }

    @Test
    public void openingHoursHoldResidentsAndOnlyTheStaffTheyName() {
        // the rule's own input: a user's settings of its own (not the app's), a resident, then staff
        StandInApp.newInstall(server);
        Context context = ApplicationProvider.getApplicationContext();
        // A separate preferences file, so the rule reads only the resident flag and the UTC
        // timezone set here.
        DataManager settings = new DataManager(context.getSharedPreferences("openingHours", Context.MODE_PRIVATE));
        settings.setResident(true);
        settings.setPropertyTimezone("UTC");
        java.util.Calendar now = java.util.Calendar.getInstance(java.util.TimeZone.getTimeZone("UTC"));
        String today = new SimpleDateFormat("EEEE", Locale.ENGLISH).format(now.getTime()).toLowerCase(Locale.ENGLISH);
        // One hour ahead at the current minute, wrapping at midnight: at 14:37 it is 15:37, at
        // 23:10 it is 00:10.
        String soon = String.format(Locale.ENGLISH, "%02d:%02d", (now.get(java.util.Calendar.HOUR_OF_DAY) + 1) % 24, now.get(java.util.Calendar.MINUTE));
        // Door JSON with start, end, a lowercase day and the restrict_staff flag, filled in by
        // String.format.
        String door = "{\"_id\":\"d\",\"restriction\":{\"enable\":true,\"start_time\":\"%s\",\"end_time\":\"%s\",\"days\":[\"%s\"],\"restrict_staff\":%s}}";
        Gson gson = new Gson();

        assertTrue(BaseUtil.isCurrentDayTimeInBetweenDoorDayTime(context, gson.fromJson(String.format(door, "00:00", "23:59", today, false), DoorBeaconItem.class), settings));
        // No weekday is named someday, so the day check fails even though the hours span the whole
        // day.
        assertFalse(BaseUtil.isCurrentDayTimeInBetweenDoorDayTime(context, gson.fromJson(String.format(door, "00:00", "23:59", "someday", false), DoorBeaconItem.class), settings));
        // Skipped in the hour before midnight, when soon wraps to 00. At 23:10, a window from
        // 00:10 to 23:59 contains now and would hold.
        if (!soon.startsWith("00")) {
            assertFalse(BaseUtil.isCurrentDayTimeInBetweenDoorDayTime(context, gson.fromJson(String.format(door, soon, "23:59", today, false), DoorBeaconItem.class), settings));
        }
        // an overnight window (end before start) holds now: from a minute ago until 06:00, or from 22:00 until a minute ahead
        SimpleDateFormat hhmm = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
        hhmm.setTimeZone(now.getTimeZone());
        boolean afternoon = now.get(java.util.Calendar.HOUR_OF_DAY) >= 12;
        // At 15:20 the window is 15:19 to 06:00; at 09:05 it is 22:00 to 09:06. Both cross
        // midnight and contain now.
        String from = afternoon ? hhmm.format(new Date(now.getTimeInMillis() - 60_000)) : "22:00";
        String until = afternoon ? "06:00" : hhmm.format(new Date(now.getTimeInMillis() + 60_000));
        assertTrue(BaseUtil.isCurrentDayTimeInBetweenDoorDayTime(context, gson.fromJson(String.format(door, from, until, today, false), DoorBeaconItem.class), settings));

        // Staff from here on: a wrong day alone does not hold them back, only a door with
        // restrict_staff true does.
        settings.setResident(false);
        assertTrue(BaseUtil.isCurrentDayTimeInBetweenDoorDayTime(context, gson.fromJson(String.format(door, "00:00", "23:59", "someday", false), DoorBeaconItem.class), settings));
        assertFalse(BaseUtil.isCurrentDayTimeInBetweenDoorDayTime(context, gson.fromJson(String.format(door, "00:00", "23:59", "someday", true), DoorBeaconItem.class), settings));
    }

    @Test
    public void withBluetoothOffTheDoorsWaitUntilItIsTurnedOn() throws Exception {
        server.auth.property("p1").addProperty("is_beacon_enable", true);
        DoorAccessActivity activity = open(server, RESIDENT, false);
        shadowOf(Looper.getMainLooper()).idle();
        // Beacons are enabled for the property and bluetooth is off, so the block shows and no
        // door tabs are added.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bluetoothEnableBlock).getVisibility());
        assertTrue(fragments(activity).isEmpty());

        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // The broadcast carries the new adapter state to the screen, which then hides the block
        // and adds the tabs.
        activity.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        waitFor("the doors are listed", () -> fragments(activity).size() == 2);
        assertEquals(View.GONE, activity.findViewById(R.id.bluetoothEnableBlock).getVisibility());
    }

    @Test
    public void staffOpenDoorsWithoutBeaconsAndSearchThem() throws Exception {
        server.doorAccess.addDoor("s2", "Server room", 1, false, "staff-1");
        DoorAccessActivity activity = open(server, STAFF, false);
        // Staff get a single tab with their two doors.
        waitFor("the staff doors are listed", () -> fragments(activity).size() == 1
                && fragments(activity).get(0).getDoorAccessAdapter() != null && fragments(activity).get(0).getDoorAccessAdapter().getItemCount() == 2);

        DoorAccessFragment doors = fragments(activity).get(0);
        // The lower-case query still matches Server room.
        doors.searchDoorAccess("server");
        assertEquals(1, doors.getDoorAccessAdapter().getItemCount());
        swipe(row(doors, "Server room"));
        // This staff door opens without any beacon.
        waitFor("the server room is opened", () -> server.doorAccess.openings().contains("staff-1:s2:6"));
    }
}
