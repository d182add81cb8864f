/*
 * Robolectric tests that open the settings screen through AppStart.open, pick entries in its
 * dialogs and tap its buttons. They then check the displayed choices, the toasts and the output
 * file in the VideoConversion folder under external storage. Real conversions need the ffmpeg and
 * ffprobe command-line tools on the host. clip() builds a short test video for these runs, and
 * run() fails the test when a tool exits with an error. Tests that only look at the screen open an
 * empty clip.mp4 instead.
 */
package com.example.fengqilin.videoconversion;

import static com.example.fengqilin.videoconversion.AppStart.open;
import static com.example.fengqilin.videoconversion.AppStart.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.widget.NumberPicker;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AdavancedActivityTest {

    /**
     * Each test gets a fresh folder, so the same clip.mp4 name never clashes between tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File clip() throws Exception {
        File clip = new File(tmp.getRoot(), "clip.mp4");
        // Two lavfi inputs give one second of 320x240, 30 fps test picture and a sine tone. ffmpeg
        // writes them as an MP4 because of the file extension.
        run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "testsrc=duration=1:size=320x240:rate=30",
                "-f", "lavfi", "-i", "sine=duration=1", "-pix_fmt", "yuv420p", clip.getPath());
        return clip;
    }

    private static String run(String... command) throws Exception {
        // stderr is merged into stdout, so ffmpeg's error text ends up in the assertion message.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        // The whole output is read before waiting, so a full pipe cannot stall the process.
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // A nonzero exit code fails the test, and the tool's output becomes the failure message.
        assertEquals(output, 0, process.waitFor());
        return output.trim();
    }

    private static File output(String name) {
        // This is the folder MyActivity creates when the screen starts.
        return new File(Environment.getExternalStorageDirectory(), "VideoConversion/" + name);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Opens a row's dialog, turns its picker to entry and taps Sure or Cancel. */
    private static void choose(Activity activity, int row, String entry, boolean sure) {
        activity.findViewById(row).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        NumberPicker picker = dialog.findViewById(R.id.dialog_picker);
        // The entry must be one of the picker's displayed values, because indexOf maps the text to
        // its position.
        picker.setValue(Arrays.asList(picker.getDisplayedValues()).indexOf(entry));
        dialog.findViewById(sure ? R.id.dialog_sure : R.id.dialog_cancel).performClick();
    }

    @Test
    public void opensWithTheFiveDefaults() throws Exception {
        // An empty file is enough here, since only the default labels are read.
        Activity activity = open(tmp.newFile("clip.mp4"), "x86");
        assertEquals("Video&Audio", text(activity, R.id.output_sel));
        assertEquals("mov", text(activity, R.id.format_sel));
        assertEquals("Default resolution", text(activity, R.id.size_sel));
        assertEquals("Super definition", text(activity, R.id.mass_sel));
        assertEquals("30", text(activity, R.id.fps_sel));
    }

    @Test
    public void choicesMadeInTheDialogsReachTheConversion() throws Exception {
        Activity activity = open(clip(), "x86");
        choose(activity, R.id.ada_outputformat, "flv", true);
        choose(activity, R.id.ada_outputsize, "1280 X 720", true);
        choose(activity, R.id.ada_outputfps, "25", true);
        // Cancel must leave the earlier choice in place, so the quality label should still show
        // its default.
        choose(activity, R.id.ada_outputmass, "Standard definition", false);
        assertEquals("Super definition", text(activity, R.id.mass_sel));
        assertEquals("flv", text(activity, R.id.format_sel));

        activity.findViewById(R.id.navi_rightBtn).performClick();
        assertEquals("Conversion succeeded", waitForToast());
        // ffprobe prints width, height and frame rate as CSV. The line "1280,720,25/1" shows the
        // size and fps choices reached the file, and the .flv name shows the format choice did.
        assertEquals("1280,720,25/1", run("ffprobe", "-v", "error", "-select_streams", "v",
                "-show_entries", "stream=width,height,r_frame_rate", "-of", "csv=p=0",
                output("clip.flv").getPath()));
    }

    @Test
    public void aConversionSucceedsAndShowsTheAd() throws Exception {
        Activity activity = open(clip(), "x86");
        activity.findViewById(R.id.navi_rightBtn).performClick();
        assertEquals("Conversion succeeded", waitForToast());
        // With no choices made, the default mov format names the output clip.mov.
        assertTrue(output("clip.mov").length() > 0);
        assertTrue(activity.isFinishing());
        // On success the screen closes and starts the ad screen, as showInterstitialAd does.
        assertEquals(AeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anOutputAlreadyThereOnlyShowsTheToast() throws Exception {
        Activity activity = open(clip(), "x86");
        // An empty file is made in advance at the output path.
        assertTrue(output("clip.mov").createNewFile());
        activity.findViewById(R.id.navi_rightBtn).performClick();
        assertEquals("The file already exists", waitForToast());
        // With nothing logged under the videoconversion tag and the file still empty, no
        // conversion ran and the file was not overwritten.
        assertTrue(ShadowLog.getLogsForTag("videoconversion").isEmpty());
        assertEquals(0, output("clip.mov").length());
    }

    @Test
    public void aFileThatIsNoVideoIsNotSupportedAndLeavesNoOutput() throws Exception {
        File notes = tmp.newFile("notes.mp4");
        // Plain text behind an .mp4 extension.
        Files.write(notes.toPath(), "not a video".getBytes(StandardCharsets.UTF_8));
        Activity activity = open(notes, "x86");
        activity.findViewById(R.id.navi_rightBtn).performClick();
        assertEquals("This video is not supported", waitForToast());
        assertFalse(output("notes.mov").exists());
        // On failure the screen stays open.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aCpuThatFFmpegDoesNotSupportShowsTheToast() throws Exception {
        // There is no tap here: the toast comes from opening the screen on a CPU ABI of "unknown".
        open(tmp.newFile("clip.mp4"), "unknown");
        assertEquals("FFmpeg is not supported by this device!", waitForToast());
    }

    @Test
    public void theLeftButtonClosesTheScreen() throws Exception {
        Activity activity = open(tmp.newFile("clip.mp4"), "x86");
        activity.findViewById(R.id.navi_leftBtn).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(R.anim.photo_dialog_out_anim, shadowOf(activity).getPendingTransitionExitAnimationResourceId());
    }

    @Test
    public void theAdScreenIgnoresTheBackKey() {
        // setupActivity runs the screen through create, start and resume before the back key is
        // pressed.
        Activity activity = Robolectric.setupActivity(AeActivity.class);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
    }
}
