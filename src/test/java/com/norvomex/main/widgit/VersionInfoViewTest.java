package com.norvomex.main.widgit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.dorronex.xblwjk.R;
import com.norvomex.main.GameTestCase;
import com.norvomex.main.Norvomex;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class VersionInfoViewTest extends GameTestCase {

    private static Dialog updateDialog() throws Exception {
        waitFor("the update dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void theUpdateButtonOpensTheLinkAndGoAheadCloses() throws Exception {
        stub("POST", "version", "version", "1.1.0", "flag", "1", "desc", "更好玩了");
        Norvomex main = startApp();
        Dialog dialog = updateDialog();
        dialog.findViewById(R.id.tv_left_button).performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());

        new VersionInfoView(main).showVersionPrompt(true); // shown again, as CheckVersion shows it
        dialog = updateDialog();
        dialog.findViewById(R.id.tv_right_button).performClick();
        assertFalse(dialog.isShowing());
        Intent link = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertTrue(link.getDataString().endsWith("/download/xblwjk_1.1.0.apk"));
    }

    @Test
    public void theForcedUpdateOpensTheLinkAndLeaves() throws Exception {
        stub("POST", "version", "version", "2.0.0", "flag", "2", "link", "https://api.app.example/download/new.apk");
        Norvomex main = startApp();
        Dialog dialog = updateDialog();
        assertEquals(main.getString(R.string.update_now), ((android.widget.TextView) dialog.findViewById(R.id.tv_left_button)).getText());
        dialog.findViewById(R.id.tv_left_button).performClick();
        idle(10);
        assertEquals("https://api.app.example/download/new.apk", shadowOf(main).getNextStartedActivity().getDataString());
        assertTrue(main.isFinishing());
        assertNull(Norvomex.instance);
    }
}
