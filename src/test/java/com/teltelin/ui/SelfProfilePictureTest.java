/*
 * Logs in, opens the profile screen and sets the user's picture three times: a generated PNG from
 * the album, a text file that must be refused with a toast, then a generated PNG from the camera.
 * Each accepted picture is checked on the server by decoding the stored bytes and reading the
 * width, which tells the two pictures apart. The temporary folder rule gives each test fresh
 * files.
 */
package com.teltelin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.teltelin.Phone;
import com.teltelin.ServerRule;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 40's picture: one from the album, then one from the camera, reaches the server as the user's image; a file that is no picture does not. */
@RunWith(RobolectricTestRunner.class)
public class SelfProfilePictureTest {
    @ClassRule
    public static final ServerRule stubs = new ServerRule(accounts -> {
        accounts.addUser("gina", "secret7", "Gina");
    });

    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aPictureFromTheAlbumOrTheCameraBecomesTheUsersImage() throws Exception {
        Phone phone = new Phone();
        phone.launch();
        phone.logIn("gina", "secret7");
        phone.menuItem("My profile");

        phone.tap("imgUploadImage");
        phone.tapText("Choose from album");
        // The path of a 120x90 PNG is handed back as the picked image; its width is what
        // identifies it on the server later.
        phone.answer(picture(120, 90));
        assertTrue(phone.waitFor(() -> stubs.server.image("gina") != null, 10000));
        byte[] album = stubs.server.image("gina");
        assertEquals(120, ImageIO.read(new ByteArrayInputStream(album)).getWidth());

        phone.tap("imgUploadImage");
        phone.tapText("Choose from album");
        // The reference comparison further down relies on the server still holding the album bytes
        // after this refused file.
        phone.answer(folder.newFile("notes.txt").getPath()); // no picture
        assertEquals("Error loading image", ShadowToast.getTextOfLatestToast());

        phone.tap("imgUploadImage");
        phone.tapText("Take a new picture"); // no crop screen: the picture is used uncropped
        phone.answer(picture(60, 40));
        // This compares array identity, not content, so it turns true as soon as the server stores
        // any new byte array for the user; the width of 60 then shows it is the camera picture.
        assertTrue(phone.waitFor(() -> stubs.server.image("gina") != album, 10000));
        assertEquals(60, ImageIO.read(new ByteArrayInputStream(stubs.server.image("gina"))).getWidth());
    }

    /**
     * Writes an all-black PNG of the given size into the temporary folder, named by its width;
     * TemporaryFolder.newFile throws on an existing name, so widths must differ between calls in
     * one test.
     */
    private String picture(int width, int height) throws Exception {
        File file = folder.newFile(width + ".png");
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return file.getPath();
    }
}
