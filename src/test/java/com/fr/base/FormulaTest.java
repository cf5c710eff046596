/*
 * Round-trips XMLable objects through two helpers. write wraps an object's writeXML output in a
 * named root element, and read parses that text into a fresh instance that the tests then compare
 * or inspect. A dictionary presentation is also read from hand-written XML and checked on single
 * codes and arrays. An image goes through Base64, and the licence settings are written without a
 * wrapping element.
 */
package com.fr.base;

import com.fr.base.present.DictPresent;
import com.fr.base.regist.LicenceAuthorizeConfig;
import com.fr.general.FArray;
import com.fr.script.Calculator;
import com.fr.stable.ColumnRow;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;
import org.junit.Test;

import java.awt.image.BufferedImage;
import java.io.StringWriter;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Formulas, presentations, images and the licence settings, kept in XML and read back.
 */
public class FormulaTest {

    @Test
    public void formulaKeepsItsFlagsAndResultAndNamesWhatItRefersTo() throws Exception {
        // Mixes two cell references, a $ parameter and a string literal; the assertions show that
        // C3 and $no inside the literal count as neither references nor dependencies.
        Formula formula = new Formula("=SUM(A1, B12) + $year + LEN(\"C3 $no\")");
        formula.setReserveInResult(true);
        formula.setResult(42.5);
        Formula read = read(write("Formula", formula), new Formula());
        // Besides equality, the reserve flag and the result 42.5 must survive the round trip.
        assertEquals(formula, read);
        assertEquals(42.5, read.getResult());
        assertArrayEquals(new ColumnRow[]{ColumnRow.valueOf("A1"), ColumnRow.valueOf("B12")}, read.getRelatedColumnRows());
        // dependence with a null calculator still yields the parameter name, without its $ sign.
        assertArrayEquals(new String[]{"year"}, read.dependence(null));
        // An unterminated string literal yields no references instead of an exception.
        assertEquals(0, new Formula("=\"open").getRelatedColumnRows().length);
        // A ResultFormula value goes through Parameter, which writes it as TFC, so it must read
        // back as a result formula.
        Parameter parameter = read(write("Parameter", new Parameter("p", new ResultFormula("=1+1"))), new Parameter());
        assertTrue(((Formula) parameter.getValue()).isResult());
    }

    @Test
    public void dictionaryFromXmlPresentsCodesAndArrays() throws Exception {
        String xml = "<Present><Dictionary class=\"com.fr.data.impl.CustomDictionary\">"
                + "<Dict key=\"1\" value=\"Oslo\"/><Dict key=\"2\" value=\"Rome\"/></Dictionary></Present>";
        // The custom dictionary maps keys 1 and 2 to display values.
        DictPresent present = read(xml, new DictPresent());
        Calculator calculator = Calculator.createCalculator();
        // The integer 1 finds the entry written with key 1.
        assertEquals("Oslo", present.present(1, calculator));
        // A code with no entry is presented as itself.
        assertEquals("9", present.present("9", calculator));
        // An FArray is presented element by element in order: "2" gives Rome and 1 gives Oslo.
        FArray shown = (FArray) present.present(new FArray<Object>(Arrays.<Object>asList("2", 1)), calculator);
        assertEquals(Arrays.asList("Rome", "Oslo"), shown.toList());
        assertEquals(present, read(write("Present", present), new DictPresent()));
    }

    @Test
    public void imageSurvivesBase64() {
        BufferedImage image = new BufferedImage(3, 2, BufferedImage.TYPE_INT_ARGB);
        // PNG is lossless, so the ARGB value set on this one pixel must come back exactly.
        image.setRGB(2, 1, 0xff336699);
        BufferedImage decoded = Base64.base64Decoder(Base64.encode(image, "png"));
        assertEquals(0xff336699, decoded.getRGB(2, 1));
        // A null image encodes to an empty string rather than throwing.
        assertEquals("", Base64.encode(null, "png"));
    }

    @Test
    public void licenceAuthorizeConfigXml() throws Exception {
        LicenceAuthorizeConfig config = new LicenceAuthorizeConfig();
        config.setType(com.fr.base.regist.LicenseType.PrivateServer);
        config.setServerAddress("http://127.0.0.1:1/licence");
        StringWriter out = new StringWriter();
        XMLPrintWriter writer = XMLPrintWriter.create(out);
        // Written without the wrapping element that the write helper adds, and flushed so the
        // StringWriter holds all of the output.
        config.writeXML(writer);
        writer.flush();
        LicenceAuthorizeConfig read = read(out.toString(), new LicenceAuthorizeConfig());
        // The PrivateServer type must read back as isUsePrivateServer, with the server address
        // unchanged.
        assertTrue(read.isUsePrivateServer());
        assertEquals("http://127.0.0.1:1/licence", read.getServerAddress());
    }

    private static String write(String tag, XMLable xmlable) {
        StringWriter out = new StringWriter();
        XMLPrintWriter writer = XMLPrintWriter.create(out);
        // The wrapping element is the root that read later parses; a writeXML such as Parameter's
        // emits only child elements.
        writer.startTAG(tag);
        xmlable.writeXML(writer);
        writer.end();
        // Pushes buffered output into the StringWriter before its text is taken.
        writer.flush();
        return out.toString();
    }

    private static <T extends XMLable> T read(String xml, T xmlable) throws Exception {
        // Fills the given instance in place and returns it, so callers pass a fresh object and get
        // it back with its own type.
        XMLableReader.createXMLableReader(xml).readXMLObject(xmlable);
        return xmlable;
    }
}
