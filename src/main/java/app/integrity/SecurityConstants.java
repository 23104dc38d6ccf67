/*
 * Holds fixed strings and string arrays, each produced by running hex text through ByteCodec.
 * Every field is public static final and gets its value in the order written, when the class is
 * first initialized; no code here changes them afterwards.
 */
package app.integrity;

// Values are kept masked and decoded when the class loads.
public final class SecurityConstants {
    /**
     * Only this field calls ByteCodec.decode on the hex text itself; every later field converts
     * with hexToBytes and passes the bytes to xorDecrypt, so keep each entry's form when copying
     * or editing one.
     */
    public static final String firstValue = ByteCodec.decode("F8DEF4D77CE570");
    /**
     * Each value is computed once; an exception thrown inside ByteCodec during this setup surfaces
     * as ExceptionInInitializerError on first use, and the class stays unusable afterwards.
     */
    public static final String secondValue = ByteCodec.xorDecrypt(ByteCodec.hexToBytes("E9DFE8DE6EEF6C"));
    public static final String thirdValue = ByteCodec.xorDecrypt(ByteCodec.hexToBytes("A4CFEFC423F3717C76E7471363A918CF8B866246F378DFA750C6"));
    public static final String fourthValue = ByteCodec.xorDecrypt(ByteCodec.hexToBytes("F8DFEBC27EF361"));
    public static final String fifthValue = ByteCodec.xorDecrypt(ByteCodec.hexToBytes("F8DFEBC27EF5677A71"));
    /**
     * Same encoded text as the third entry of rootBinaryNames. If the two must stay equal, edit both
     * together.
     */
    public static final String sixthValue = ByteCodec.xorDecrypt(ByteCodec.hexToBytes("E6CBFCCE7FEB"));
    /**
     * Three entries. The arrays are shared, not copied: every reader gets the same array object,
     * so writing an element changes it for all callers; treat them as read-only.
     */
    public static final String[] rootBinaryNames = new String[]{ByteCodec.xorDecrypt(ByteCodec.hexToBytes("F8DF")), ByteCodec.xorDecrypt(ByteCodec.hexToBytes("F8DFFFC8")), ByteCodec.xorDecrypt(ByteCodec.hexToBytes("E6CBFCCE7FEB"))};
    /**
     * Three entries, decoded in array order; code that indexes into it must stay within 0 to 2.
     */
    public static final String[] suExecutables = new String[]{ByteCodec.xorDecrypt(ByteCodec.hexToBytes("A4D9E2D478E579307BF7470935F11FD2898D")), ByteCodec.xorDecrypt(ByteCodec.hexToBytes("A4D9E2D478E5793061FC40486DEE1ED882")), ByteCodec.xorDecrypt(ByteCodec.hexToBytes("FCC2F2C464"))};
    /**
     * Six entries; each element is decoded on its own, so adding one needs only another
     * xorDecrypt(hexToBytes(...)) call in the list.
     */
    public static final String[] rootFilePaths = new String[]{ByteCodec.xorDecrypt(ByteCodec.hexToBytes("A4D9E2D478E5793062E55E4849F307DE98907451F52590AD52")), ByteCodec.xorDecrypt(ByteCodec.hexToBytes("A4D9E2D478E5793066E14D4873E81ECFC481280DBE5884AD5CC41CAD88C82DD1E4C4")), ByteCodec.xorDecrypt(ByteCodec.hexToBytes("A4CEFED123E37B722DFE411269EE1ED08E907340E62582A849D33D8DBFCC3A92EFCBFECA63EE3B")), ByteCodec.xorDecrypt(ByteCodec.hexToBytes("A4D9E2D478E579307BF7470935E216DE878A6947F2")), ByteCodec.xorDecrypt(ByteCodec.hexToBytes("A4D9E2D478E5793076E65C486DE35AD58F806319F5649EA916C53AD5AEC82BD7FEDA")), ByteCodec.xorDecrypt(ByteCodec.hexToBytes("A4D9E2D478E579307BF7470935EB02"))};
    /**
     * Sixteen entries, several sharing leading hex text with entries of rootFilePaths and
     * readOnlyPaths; each is still decoded separately, so editing one leaves the others as they
     * are.
     */
    public static final String[] binaryDirectories = new String[]{ByteCodec.xorDecrypt(ByteCodec.hexToBytes("A4CEFAD36DAF787060F44248")), ByteCodec.xorDecrypt(ByteCodec.hexToBytes("A4CEFAD36DAF787060F4424878EF1994")), ByteCodec.xorDecrypt(ByteCodec.hexToBytes("A4CEFAD36DAF787060F4424862E41ED5C5")), ByteCodec.xorDecrypt(ByteCodec.hexToBytes("A4D9F9CE62AF")), ByteCodec.xorDecrypt(ByteCodec.hexToBytes("A4D9EE886EE97A30")), ByteCodec.xorDecrypt(ByteCodec.hexToBytes("A4D9EE887FF570702C")), ByteCodec.xorDecrypt(ByteCodec.hexToBytes("A4D9E2D478E5793061FC4048")), ByteCodec.xorDecrypt(ByteCodec.hexToBytes("A4D9E2D478E5793061FC404834E30FCFC5")), ByteCodec.xorDecrypt(ByteCodec.hexToBytes("A4D9E2D478E5793061FC40487CE71ED799846151A8")), ByteCodec.xorDecrypt(ByteCodec.hexToBytes("A4D9E2D478E5793070F1011F78EF1994")), ByteCodec.xorDecrypt(ByteCodec.hexToBytes("A4D9E2D478E5793076E65C486DE35AD58F806319F5649EA916")), ByteCodec.xorDecrypt(ByteCodec.hexToBytes("A4D9E2D478E579307BF7470935")), ByteCodec.xorDecrypt(ByteCodec.hexToBytes("A4C9FAC464E53B")), ByteCodec.xorDecrypt(ByteCodec.hexToBytes("A4CEFAD36DAF")), ByteCodec.xorDecrypt(ByteCodec.hexToBytes("A4CEFED123")), ByteCodec.xorDecrypt(ByteCodec.hexToBytes("A4D9E2D478E57930"))};
    /**
     * Twelve entries; the last is built from a single hex byte, the shortest input in this class.
     */
    public static final String[] readOnlyPaths = new String[]{ByteCodec.xorDecrypt(ByteCodec.hexToBytes("A4CEFAD36D")), ByteCodec.xorDecrypt(ByteCodec.hexToBytes("A4D9E2D478E579")), ByteCodec.xorDecrypt(ByteCodec.hexToBytes("A4D9E2D478E5793061FC40")), ByteCodec.xorDecrypt(ByteCodec.hexToBytes("A4D9E2D478E5793070F74709")), ByteCodec.xorDecrypt(ByteCodec.hexToBytes("A4D9E2D478E579307BF74709")), ByteCodec.xorDecrypt(ByteCodec.hexToBytes("A4DCFEC968EF663061FC40")), ByteCodec.xorDecrypt(ByteCodec.hexToBytes("A4D9F9CE62")), ByteCodec.xorDecrypt(ByteCodec.hexToBytes("A4CFEFC4")), ByteCodec.xorDecrypt(ByteCodec.hexToBytes("A4D9E2D4")), ByteCodec.xorDecrypt(ByteCodec.hexToBytes("A4DAE9C86F")), ByteCodec.xorDecrypt(ByteCodec.hexToBytes("A4CEFED1")), ByteCodec.xorDecrypt(ByteCodec.hexToBytes("A4"))};
    /**
     * Some entries repeat another entry's full hex text and add more bytes after it; they are
     * separate elements, so removing or reordering one does not change the other. Every entry is
     * decoded during class initialization, so this long list adds to the work done on first
     * access.
     */
    public static final String[] rootPackageNames = new String[]{ByteCodec.xorDecrypt(ByteCodec.hexToBytes("EEDFB5C464E17D7165FC5C0234F502CB8F977441")), ByteCodec.xorDecrypt(ByteCodec.hexToBytes("D8DFEBC27EF5677A71BB4F1771")), ByteCodec.xorDecrypt(ByteCodec.hexToBytes("C0C3F5C063D27B7077BB4F1771")), ByteCodec.xorDecrypt(ByteCodec.hexToBytes("C0C3F5C07EEF7B6B2DF45E0C")), ByteCodec.xorDecrypt(ByteCodec.hexToBytes("FFC5ECC260F27B7077BB4F1771")), ByteCodec.xorDecrypt(ByteCodec.hexToBytes("E8C5F68967E97A786CF45E1734F418D49E")), ByteCodec.xorDecrypt(ByteCodec.hexToBytes("E8C5F68967E97A7871FA411334ED1ED58D907451F5")), ByteCodec.xorDecrypt(ByteCodec.hexToBytes("E8C5F6896BE57B776CE1001375F112D7988A6840")), ByteCodec.xorDecrypt(ByteCodec.hexToBytes("E8C5F6897EEF7B6B73F95B1434ED1ED58D")), ByteCodec.xorDecrypt(ByteCodec.hexToBytes("E8C5F6897FE9707E2DFB4B1071EF19DC988A6840EE6582A958DA239DBECC29CFF2")), ByteCodec.xorDecrypt(ByteCodec.hexToBytes("E8C5F68964E56C7E6EFA4C4972E900CF8597685BF3")), ByteCodec.xorDecrypt(ByteCodec.hexToBytes("E8C5F68968E5627660F05C0875F259D0838B6047E6679DB95CC0269BA9872CD9FDC3F8C27EEF7B6B68FC4000")), ByteCodec.xorDecrypt(ByteCodec.hexToBytes("E8C5F6897FE37A3171FA41137BE813C985926E40EF6484A949D5")), ByteCodec.xorDecrypt(ByteCodec.hexToBytes("E8C5F6897BFA717A71FA411345B2458CD3D43405A96A81B6")), ByteCodec.xorDecrypt(ByteCodec.hexToBytes("E8C5F68976E87D6E76E5454968E918CFC4826B5BE56A9D")), ByteCodec.xorDecrypt(ByteCodec.hexToBytes("E8C5F6896DEC716F6BEF4F0E74A811C98B886646E86485")), ByteCodec.xorDecrypt(ByteCodec.hexToBytes("E8C5F6897FEF726B67ED001575E903DE8E8D6E50E2")), ByteCodec.xorDecrypt(ByteCodec.hexToBytes("E8C5F68968E5627E67E34F0979E359C9858A7357EB6490B6")), ByteCodec.xorDecrypt(ByteCodec.hexToBytes("E8C5F68968E5627E67E34F0979E359C9858A7357EB6490B649DA3A8B")), ByteCodec.xorDecrypt(ByteCodec.hexToBytes("EFCFB5D563E2623162FB4A1575EF139592956847E26FDFB457C53B99A0C52DCE")), ByteCodec.xorDecrypt(ByteCodec.hexToBytes("E8C5F6897FE1616D6AFE00146FE404CF98847351")), ByteCodec.xorDecrypt(ByteCodec.hexToBytes("E8C5F68976E1777770E541097DA803DE8795755BE87F83B854D9399DA6CB")), ByteCodec.xorDecrypt(ByteCodec.hexToBytes("E8C5F6896DED64776CE74F1434EE1EDF8F887E46E86485")), ByteCodec.xorDecrypt(ByteCodec.hexToBytes("E8C5F6896DED64776CE74F1434EE1EDF8F887E46E86485BC5DD03D9DA9")), ByteCodec.xorDecrypt(ByteCodec.hexToBytes("E8C5F6896AEF66727AFD434972EF13DE988A6840D77994B050C322")), ByteCodec.xorDecrypt(ByteCodec.hexToBytes("E8C5F6896AEF66727AFD434972EF13DE988A6840")), ByteCodec.xorDecrypt(ByteCodec.hexToBytes("E8C5F68962EF677776F3411234E719DF988A6E50A97884")), ByteCodec.xorDecrypt(ByteCodec.hexToBytes("E8C5F68962EF677776F3411234E719DF988A6E50A97884F35CDA268CA9")), ByteCodec.xorDecrypt(ByteCodec.hexToBytes("E8C5F68967EF616C6BFC45036FF203DAC4967244E27984AE5CC4")), ByteCodec.xorDecrypt(ByteCodec.hexToBytes("E8C5F68978E87D6D67E54F156EFF59C89F956246F27894AF")), ByteCodec.xorDecrypt(ByteCodec.hexToBytes("E8C5F68975E578736CE24B1434F502")), ByteCodec.xorDecrypt(ByteCodec.hexToBytes("E8C5F68978EF64756CFD40106FA81ADA8D8C745F")), ByteCodec.xorDecrypt(ByteCodec.hexToBytes("E8C5F68967EF616C6BFC45036FF203DAC4976859EA6A9FBC5ED33D")), ByteCodec.xorDecrypt(ByteCodec.hexToBytes("E8C5F68967EF616C6BFC45036FF203DAC4976859EA6A9FBC5ED33DD6A0C02BD9E5D9FE")), ByteCodec.xorDecrypt(ByteCodec.hexToBytes("E8C5F68968E979706DE347037FE959D79F866C4DF76A85BE51D33D")), ByteCodec.xorDecrypt(ByteCodec.hexToBytes("E8C5F6896FE8717373E05D4976E714D093956640E463")), ByteCodec.xorDecrypt(ByteCodec.hexToBytes("E8C5F6897EE1797B71FA470334E707CB9B906646E66585B457D3")), ByteCodec.xorDecrypt(ByteCodec.hexToBytes("E8C5F6896DEE706D6CFC4A496CE319DF838B601AE5629DB150D828D685C709CCFBE8F2CB60E97A7850F05C1173E51295A9AA4E7A")), ByteCodec.xorDecrypt(ByteCodec.hexToBytes("E8C5F6896FE8717373E05D4976F314D093956640E46394AF")), ByteCodec.xorDecrypt(ByteCodec.hexToBytes("E8C5F6897EE1797B71FA470334E707CB9B906646E66585B457D33F8AA3")), ByteCodec.xorDecrypt(ByteCodec.hexToBytes("E8C5F6896DEE706D6CFC4A4969F307DE98907451F5")), ByteCodec.xorDecrypt(ByteCodec.hexToBytes("E2C5B5C065F47C6A61BB581178B4478DDACB6A55E06282B6")), ByteCodec.xorDecrypt(ByteCodec.hexToBytes("E2C5B5C065F47C6A61BB581178B4478DDACB6A55E06282B617DA268CA9")), ByteCodec.xorDecrypt(ByteCodec.hexToBytes("E4D8FC8961E57B6860F45A497FE20FCB85966250A96690B358D12A8A")), ByteCodec.xorDecrypt(ByteCodec.hexToBytes("E4D8FC8960F3647070F04A4977E719DA8D8075")), ByteCodec.xorDecrypt(ByteCodec.hexToBytes("FFC5EB896FE17A666AF0000368E316D686846950A96690B358D12A8A")), ByteCodec.xorDecrypt(ByteCodec.hexToBytes("E6CFB5D069E9677776BB4B1F6A")), ByteCodec.xorDecrypt(ByteCodec.hexToBytes("E8C5F6896DEE706D6CFC4A496CE319DF838B61")), ByteCodec.xorDecrypt(ByteCodec.hexToBytes("E6C5FE897FE87D6576FE5B4968E313D298806440F47F9EAF58D12A")), ByteCodec.xorDecrypt(ByteCodec.hexToBytes("E8C5F68978F37A782DFD47037FEB0EDA9A956B5DF47F")), ByteCodec.xorDecrypt(ByteCodec.hexToBytes("E8C4B5C069E57F6B62FB49496AF41ECD8B867E47F76A92B8")), ByteCodec.xorDecrypt(ByteCodec.hexToBytes("E8C5F6896AEF6C2D60FA4A0234EB1AD6"))};
    /**
     * It has no elements to write, so one instance can serve every caller that needs an empty
     * array.
     */
    public static final String[] emptyStringArray = new String[0];
}
