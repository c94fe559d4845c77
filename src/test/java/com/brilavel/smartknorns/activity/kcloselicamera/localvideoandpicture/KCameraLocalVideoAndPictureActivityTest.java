/*
 * Checks the local files screen against real files in the app's record directory. One video and
 * one picture are listed together under a single entry of the outer list. In edit mode, the
 * picture view lets one picture be picked and deleted. Afterwards the empty notice shows, the
 * video is kept and the delete key is hidden.
 */
package com.brilavel.smartknorns.activity.kcloselicamera.localvideoandpicture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brilavel.smartknorns.Phone;
import com.brilavel.smartknorns.commonutil.kcloseliutil.SystemUtils;
import com.eques.plug.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class KCameraLocalVideoAndPictureActivityTest {

    @Test
    public void savedFilesAreListedByTypeAndPickedOnesDeleted() throws Exception {
        Phone.setUp();
        String dir = SystemUtils.getRecordDirectory(Phone.app());
        File video = new File(dir, "1.mp4");
        File snap = new File(dir, "2.jpg");
        // createNewFile gives false for a file that already exists, so files left over from an
        // earlier run fail this line.
        assertTrue(video.createNewFile() && snap.createNewFile());
        KCameraLocalVideoAndPictureActivity local = Robolectric.buildActivity(KCameraLocalVideoAndPictureActivity.class).setup().get();
        RecyclerView days = local.findViewById(R.id.localFileListRV);
        assertTrue(Phone.idleUntil(() -> {
            // The predicate advances the main looper by 100 ms on each poll, so delayed posts that
            // fill the list get to run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return days.getAdapter().getItemCount() == 1;
        }, 10));
        local.findViewById(R.id.pictureSwitchTV).performClick();
        local.findViewById(R.id.editTV).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The first outer row holds its own inner list, which in picture mode must show the one
        // picture.
        RecyclerView pictures = days.getChildAt(0).findViewById(R.id.childLocalFileListRV);
        assertEquals(1, pictures.getAdapter().getItemCount());
        pictures.getChildAt(0).performClick();
        local.findViewById(R.id.deleteFileTV).performClick();
        assertTrue(Phone.idleUntil(() -> local.findViewById(R.id.noDataTV).getVisibility() == View.VISIBLE, 10));
        assertFalse(snap.exists());
        assertTrue(video.exists());
        assertEquals(View.GONE, local.findViewById(R.id.deleteFileTV).getVisibility());
        local.finish();
    }
}
