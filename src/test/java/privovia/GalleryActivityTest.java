/*
 * Robolectric tests of GalleryActivity's picking flow. Each test resets the album loader through
 * PickerTest, adds pictures with PickerTest helpers, sets up the activity, and waits until
 * albumListAdapter is assigned before it touches gridView. Two taps on position 0 go from the
 * first album to its first picture, and that picture's path must become a key of the activity's
 * map.
 */
package privovia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.jallafen.PickerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {

    @Test
    public void albumThenImagePicksItsPath() throws Exception {
        new PickerTest().freshAlbumLoader();
        String path = PickerTest.addPicture(RuntimeEnvironment.getApplication(), "beach.png");
        GalleryActivity g = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        PickerTest.await(() -> g.albumListAdapter != null);
        assertEquals(1, g.gridView.getAdapter().getCount());
        g.gridView.performItemClick(null, 0, 0);
        g.gridView.performItemClick(null, 0, 0);
        assertTrue(g.map.containsKey(path));
        // Two back presses must leave the picked path as element 0 of the result intent's "data"
        // string array.
        g.onBackPressed();
        g.onBackPressed();
        assertEquals(path, shadowOf(g).getResultIntent().getStringArrayExtra("data")[0]);
    }

    @Test
    public void albumWithoutABucketNameShowsItsPicture() throws Exception {
        new PickerTest().freshAlbumLoader();
        PickerTest.addPicture(RuntimeEnvironment.getApplication(), "beach.png");
        // The same two taps on position 0 must reach this picture, which is stored without a
        // bucket.
        String path = PickerTest.addPictureWithoutBucket(RuntimeEnvironment.getApplication(), "loose.png");
        GalleryActivity g = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        PickerTest.await(() -> g.albumListAdapter != null);
        g.gridView.performItemClick(null, 0, 0);
        g.gridView.performItemClick(null, 0, 0);
        assertTrue(g.map.containsKey(path));
    }
}
