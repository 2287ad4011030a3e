package com.brimevo.halfccime;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.CRC32;

/**
 * Stand-in for the maker's native code-table decoder, which can't be had here. It does the
 * decoder's work on two small tables: the erfen table held by ImeSettings.ChineseTipCode and the
 * pinyin table pinyin.txt beside this file. The code-table operations work on plain text files of
 * "code word" lines in one folder. The registration check stands in for the maker's licence check
 * and always refuses.
 */
public class CodeTableDecoder {
    public static final int TABLE_ERFEN = 0;
    public static final int TABLE_PINYIN = 1;
    private static final String[] TABLE_FILES = {"erfen", "pinyin"};
    private static final String WORDS_FILE = "words.txt";

    /** The candidates for a typed code and the longer codes that complete it. */
    public static class Result {
        public final List<String> words = new ArrayList<String>();
        public final List<String> codes = new ArrayList<String>();
    }

    @SuppressWarnings("unchecked")
    private final List<String[]>[] tables = new List[2];
    /** Words imported from a text file, offered only as predictions. */
    private final List<String> importedWords = new ArrayList<String>();
    private final File folder;
    private int options;
    private String phoneId = "";

    public CodeTableDecoder(File folder) {
        this.folder = folder;
        tables[TABLE_ERFEN] = systemTable(TABLE_ERFEN);
        tables[TABLE_PINYIN] = systemTable(TABLE_PINYIN);
    }

    private List<String[]> systemTable(int table) {
        List<String[]> entries = new ArrayList<String[]>();
        if (table == TABLE_ERFEN) {
            // Each token is a character followed by its code.
            for (String line : ImeSettings.ChineseTipCode) {
                for (String token : line.split(" ")) {
                    if (token.length() > 1) add(entries, token.substring(1), token.substring(0, 1));
                }
            }
        } else {
            try {
                readEntries(getClass().getResourceAsStream("pinyin.txt"), entries, false);
            } catch (IOException e) {
                throw new IllegalStateException("pinyin.txt", e);
            }
        }
        return entries;
    }

    /** Adds an entry unless the table holds it already. */
    private static boolean add(List<String[]> entries, String code, String word) {
        for (int i = entries.size() - 1; i >= 0; i--) {
            String[] e = entries.get(i);
            if (e[0].equals(code) && e[1].equals(word)) return false;
        }
        entries.add(new String[]{code, word});
        return true;
    }

    /** Reads "code word" lines into a table; with replace, they take the place of their codes' entries. */
    private static int readEntries(InputStream in, List<String[]> entries, boolean replace) throws IOException {
        List<String[]> read = new ArrayList<String[]>();
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        try {
            for (String line; (line = reader.readLine()) != null; ) {
                String[] parts = line.trim().split("\\s+");
                if (parts.length == 2) read.add(parts);
            }
        } finally {
            reader.close();
        }
        if (replace) {
            Set<String> codes = new LinkedHashSet<String>();
            for (String[] e : read) codes.add(e[0]);
            for (int i = entries.size() - 1; i >= 0; i--) {
                if (codes.contains(entries.get(i)[0])) entries.remove(i);
            }
        }
        int count = 0;
        for (String[] e : read) {
            if (add(entries, e[0], e[1])) count++;
        }
        return count;
    }

    public void setOptions(int options) {
        this.options = options;
    }

    /** The words of a table whose code is the typed code, then those whose code extends it. */
    public Result search(String typed, int table) {
        Result result = new Result();
        Set<String> codes = new LinkedHashSet<String>();
        for (String[] e : tables[table]) {
            if (e[0].equals(typed)) result.words.add(e[1]);
        }
        for (String[] e : tables[table]) {
            if (e[0].length() > typed.length() && e[0].startsWith(typed)) {
                result.words.add(e[1]);
                codes.add(e[0]);
            }
        }
        result.codes.addAll(codes);
        return result;
    }

    /** The longer words that begin with the committed text, while prediction (option 0x4) is on. */
    public List<String> predict(String text) {
        Set<String> words = new LinkedHashSet<String>();
        if ((options & ImeSettings.IMESET_PREDICTION) == 0 || text.isEmpty()) return new ArrayList<String>();
        for (List<String[]> table : tables) {
            for (String[] e : table) {
                if (e[1].length() > text.length() && e[1].startsWith(text)) words.add(e[1]);
            }
        }
        for (String word : importedWords) {
            if (word.length() > text.length() && word.startsWith(text)) words.add(word);
        }
        return new ArrayList<String>(words);
    }

    /**
     * Runs a code-table operation and returns what to tell the user: 1/2 export the erfen/pinyin
     * table, 3/4 load the system table again, 5/6 import the user's table, 7 import words for
     * predictions, 8/9 update the erfen/pinyin table.
     */
    public String runOperation(int mode) {
        int table = (mode == 1 || mode == 3 || mode == 5 || mode == 8) ? TABLE_ERFEN : TABLE_PINYIN;
        String name = (mode == 7) ? WORDS_FILE : TABLE_FILES[table] + (mode >= 8 ? "_update.txt" : ".txt");
        File file = new File(folder, name);
        try {
            switch (mode) {
                case 1:
                case 2:
                    folder.mkdirs();
                    Writer out = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8);
                    try {
                        for (String[] e : tables[table]) out.write(e[0] + " " + e[1] + "\n");
                    } finally {
                        out.close();
                    }
                    return "已导出 " + tables[table].size() + " 条到 " + file.getPath();
                case 3:
                case 4:
                    tables[table] = systemTable(table);
                    return "已恢复系统码表，共 " + tables[table].size() + " 条";
                case 7:
                    if (!file.exists()) return "找不到文件 " + file.getPath();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8));
                    int count = 0;
                    try {
                        for (String line; (line = reader.readLine()) != null; ) {
                            line = line.trim();
                            if (!line.isEmpty() && !importedWords.contains(line)) {
                                importedWords.add(line);
                                count++;
                            }
                        }
                    } finally {
                        reader.close();
                    }
                    return "已导入 " + count + " 个词组";
                case 5:
                case 6:
                case 8:
                case 9:
                    if (!file.exists()) return "找不到文件 " + file.getPath();
                    int n = readEntries(new FileInputStream(file), tables[table], mode >= 8);
                    return (mode >= 8 ? "已更新 " : "已导入 ") + n + " 条";
                default:
                    return "未知操作 " + mode;
            }
        } catch (IOException e) {
            return "操作失败：" + e.getMessage();
        }
    }

    public void setPhoneId(String phoneId) {
        this.phoneId = phoneId;
    }

    /** The user data shown on the registration screen, made from the phone's id. */
    public String getInfo() {
        CRC32 crc = new CRC32();
        crc.update(phoneId.getBytes(StandardCharsets.UTF_8));
        return phoneId + "-" + Long.toHexString(crc.getValue()).toUpperCase();
    }

    /** Stands in for the maker's licence check: every registration is refused. */
    public boolean register(String data1, String data2, String data3, String data4) {
        return false;
    }
}
