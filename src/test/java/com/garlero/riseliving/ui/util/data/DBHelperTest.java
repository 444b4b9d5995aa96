/*
 * Exercises DBHelper's generic Realm storage with CategoryIdDetail records: saving single objects
 * and lists, replacement by primary key, lookups by id or by a named field, and the async save and
 * update calls. setUp clears every stored CategoryIdDetail so each test counts only its own
 * records. The async test shows that the save callback runs only once the main looper is pumped.
 */
package com.garlero.riseliving.ui.util.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.garlero.riseliving.models.staff.details.CategoryIdDetail;

import io.realm.Realm;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {

    private DBHelper dbHelper;

    @Before
    public void setUp() {
        // Realm must be initialised before the default instance is opened for DBHelper.
        Realm.init(ApplicationProvider.getApplicationContext());
        dbHelper = new DBHelper(Realm.getDefaultInstance());
        dbHelper.mRealm.executeTransaction(realm -> realm.where(CategoryIdDetail.class).findAll().deleteAllFromRealm());
    }

    private static CategoryIdDetail category(String id, String name) {
        CategoryIdDetail category = new CategoryIdDetail();
        category.setId(id);
        category.setCategoryName(name);
        return category;
    }

    @Test
    public void savedObjectsAreFoundByIdAndReplacedByPrimaryKey() {
        dbHelper.saveArrayToDB(Arrays.asList(category("plumbing", "Plumbing"), category("hvac", "HVAC")));
        // This object has the same id as an existing record, so it replaces that record instead of
        // adding a third.
        dbHelper.saveObjectToDB(category("plumbing", "Plumbing and drains"));

        List<CategoryIdDetail> all = dbHelper.getObjectListByClass(new CategoryIdDetail());
        assertEquals(2, all.size());
        // getObjectById matches on the primary key and returns null for an id that isn't stored.
        CategoryIdDetail found = (CategoryIdDetail) dbHelper.getObjectById("plumbing", new CategoryIdDetail());
        assertEquals("Plumbing and drains", found.getCategoryName());
        assertNull(dbHelper.getObjectById("roof", new CategoryIdDetail()));
        // The three-argument overload matches on the named field, so the name HVAC finds the
        // record whose id is hvac.
        assertEquals("hvac", ((CategoryIdDetail) dbHelper.getObjectById("HVAC", "categoryName", new CategoryIdDetail())).getId());
    }

    @Test
    public void updatingAListReplacesWhatWasStoredAndAsyncSaveReportsOnTheMainThread() {
        dbHelper.saveArrayToDB(Arrays.asList(category("plumbing", "Plumbing"), category("hvac", "HVAC")));
        // The update replaces the whole stored list, and it is read straight away with no looper
        // pump, so only the roof record remains.
        dbHelper.updateArrayListDBAsync(Arrays.asList(category("roof", "Roof")));

        List<CategoryIdDetail> all = dbHelper.getObjectListByClass(new CategoryIdDetail());
        assertEquals(1, all.size());
        // getObjectByClass is expected to return the same object as the list's single entry.
        assertSame(all.get(0), dbHelper.getObjectByClass(CategoryIdDetail.class));

        AtomicBoolean saved = new AtomicBoolean();
        dbHelper.saveObjectToDBAsync(category("pest", "Pest control"), () -> saved.set(true));
        // The callback hasn't run yet because it is posted to the main thread, and it fires only
        // once the looper is idled.
        assertFalse(saved.get());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(saved.get());
        // The async save adds to the one record left by the update, which makes two.
        assertEquals(2, dbHelper.getObjectListByClass(new CategoryIdDetail()).size());
    }
}
