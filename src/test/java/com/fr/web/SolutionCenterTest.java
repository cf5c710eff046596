/*
 * Checks that SolutionCenter turns an error message into a localized solution text, using keyword
 * and solution property files written under a temporary user home, and that it returns the
 * localized default tip when no solution applies. The test points user.home at that directory and
 * checks in a SimpleWork workspace before it queries, then restores both in finally.
 */
package com.fr.web;

import com.fr.base.operator.common.CommonOperator;
import com.fr.env.operator.CommonOperatorImpl;
import com.fr.general.Inter;
import com.fr.locale.InterProviderFactory;
import com.fr.workspace.simple.SimpleWork;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

public class SolutionCenterTest {

    @Test
    public void errorFindsTheSolutionOfItsKeyword() throws Exception {
        File home = Files.createTempDirectory("home").toFile();
        File solution = new File(home, ".fine/solution");
        solution.mkdirs();
        // The backslash escapes the space, so the key is "Connection refused", mapped to the token
        // "database".
        Files.write(new File(solution, "keyword.properties").toPath(), "Connection\\ refused=database\n".getBytes("UTF-8"));
        Files.write(new File(solution, "solution_en.properties").toPath(), "database=Start the database.\nempty=\n".getBytes("UTF-8"));
        // The German file lacks "database", so a German lookup of a matching error expects the
        // tip.
        Files.write(new File(solution, "solution_de.properties").toPath(), "other=Anders.\n".getBytes("UTF-8"));
        String userHome = System.getProperty("user.home");
        System.setProperty("user.home", home.getAbsolutePath());
        SimpleWork.checkIn(home.getAbsolutePath());
        // as WorkspaceRegister supplies it, with the product's texts
        Inter.getInstance();
        SimpleWork.supply(CommonOperator.class, new CommonOperatorImpl());
        try {
            SolutionCenter center = SolutionCenter.getInstance();
            assertEquals("Start the database.", center.findSolution("java.net.ConnectException: Connection refused", Locale.ENGLISH));
            String tip = InterProviderFactory.getProvider().getLocText("Fine-Core_Engine_Default_Solution_Tip");
            // Confirms the key resolved to real text, so the fallback assertions compare against a
            // meaningful value.
            assertNotEquals("Fine-Core_Engine_Default_Solution_Tip", tip);
            // Neither message contains the keyword, so both expect the tip.
            assertEquals(tip, center.findSolution("an empty value", Locale.ENGLISH));
            assertEquals(tip, center.findSolution("Disk full", Locale.ENGLISH));
            // a locale first asked for, whose texts lack the keyword's token
            assertEquals(tip, center.findSolution("java.net.ConnectException: Connection refused", Locale.GERMAN));
        } finally {
            System.setProperty("user.home", userHome);
            SimpleWork.checkOut();
        }
    }
}
