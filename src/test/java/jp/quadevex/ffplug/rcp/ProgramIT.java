/*
 * Runs the whole program once as an outside process and checks its output. Before any test,
 * runProgram starts the update server script, waits for port 18080, then launches run.sh with a
 * fresh temporary workspace and the jobs bundle on its path. It keeps the program's captured
 * output in a static field. Each test only looks in that shared output for the "JOB name ok" line
 * that JobsProbe prints for one job, so the tests do not depend on each other's order.
 */
package jp.quadevex.ffplug.rcp;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Starts the program with run.sh under the display of the test run (xvfb-run), with the update
 * server stand-in and the JobsProbe test fragment, which does the jobs and closes the workbench.
 */
public class ProgramIT {
    /**
     * Filled once by runProgram and read by every test.
     */
    private static String output;
    private static File workspace;

    @BeforeClass
    public static void runProgram() throws Exception {
        new File("target/it").mkdirs();
        Process server = new ProcessBuilder("stubs/update-server.sh").redirectErrorStream(true)
                .redirectOutput(new File("target/it/server.log")).start();
        try {
            awaitPort(18080);
            workspace = Files.createTempDirectory("ffplug-it").toFile();
            File log = new File("target/it/program.log");
            ProcessBuilder program = new ProcessBuilder("./run.sh").redirectErrorStream(true).redirectOutput(log);
            program.environment().put("FFPLUG_WORKSPACE", workspace.getPath());
            program.environment().put("FFPLUG_EXTRA_BUNDLES", new File("target/it/ffplug-jobs.jar").getAbsolutePath());
            Process p = program.start();
            // Waits up to 300 seconds; a hung program is killed and its partial log is still read,
            // so the missing JOB lines show up as test failures.
            if (!p.waitFor(300, TimeUnit.SECONDS)) {
                p.destroyForcibly();
            }
            output = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
        } finally {
            server.destroy();
        }
    }

    /**
     * Tries to connect up to 100 times, 100 ms apart, about 10 seconds in all; it returns on the
     * first connection, and also returns without throwing once the tries run out.
     */
    private static void awaitPort(int port) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            try (Socket s = new Socket("localhost", port)) {
                return;
            } catch (java.io.IOException e) {
                Thread.sleep(100);
            }
        }
    }

    private static void assertJob(String job) {
        // The whole output is the failure message, so a failing job shows the program log; a
        // FAILED line and no line at all both fail.
        assertTrue(output, output.contains("JOB " + job + " ok"));
    }

    @Test
    public void programStartsWithoutError() throws Exception {
        assertJob("started");
        File log = new File(workspace, ".metadata/.log");
        if (log.exists()) {
            String text = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
            // Fails on any workspace log entry of severity 4, the value of IStatus.ERROR;
            // MULTILINE lets ^ match at each line start, and a missing log counts as no errors.
            assertFalse(text, Pattern.compile("^!ENTRY \\S+ 4 ", Pattern.MULTILINE).matcher(text).find());
        }
    }

    @Test
    public void saveAndCalcBeforeAnyLoadReportAFailureAndKeepThePriceFile() {
        assertJob("saveBeforeLoad");
        assertJob("calcBeforeLoad");
    }

    @Test
    public void networkUpdateDownloadsAndLoadsTheWeeklyFiles() {
        assertJob("networkUpdate");
    }

    @Test
    public void refreshShowsTheRecipes() {
        assertJob("recipeTable");
    }

    @Test
    public void selectingARecipeFillsTheItemView() {
        assertJob("itemView");
    }

    @Test
    public void aClosedItemViewIgnoresLaterSelections() {
        assertJob("itemViewClosed");
    }

    @Test
    public void searchViewFiltersTheRecipeTable() {
        assertJob("search");
    }

    @Test
    public void doubleClickShowsTheMessage() {
        assertJob("doubleClick");
    }
}
