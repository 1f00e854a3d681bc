package com.brinovik;

import android.app.Activity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The start: launches the app as Android would, against the stub server, and writes what is on screen to
 * target/screen (screen.png and texts.txt). Run by `mvn -B test -Dtest=Start` (README); not part of the test run.
 */
@RunWith(AppTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        Activity shown = Host.launch();
        File out = new File("target/screen");
        out.mkdirs();
        Host.screenshot(shown, new File(out, "screen.png").getPath());
        String texts = shown.getClass().getName() + "\n" + String.join("\n", Host.texts(shown.getWindow().getDecorView()));
        Files.write(new File(out, "texts.txt").toPath(), texts.getBytes("UTF-8"));
        System.out.println(texts);
    }
}
