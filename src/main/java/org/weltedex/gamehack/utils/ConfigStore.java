/*
 * The class keeps named offsets in a tab-separated file in the app's files folder. Each public
 * method reads the whole file into rows and works on that list. The methods that change it then
 * rewrite the whole file. Rows are matched by a random id, so two entries may share a name.
 */
package org.weltedex.gamehack.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The offsets that the memory tools keep under a name: a file of lines "id\tname\toffset".
 */
public class ConfigStore {
	private static File file(Context context) {
		return new File(context.getFilesDir(), "offsets");
	}

	private static List<String[]> read(Context context) throws IOException {
		List<String[]> rows = new ArrayList<String[]>();
		File f = file(context);
		if (f.exists()) {
			try (BufferedReader reader = new BufferedReader(new FileReader(f))) {
				String line;
				while ((line = reader.readLine()) != null) {
					// The limit of 3 keeps any later tab inside the offset field, and lines
					// without three fields, such as blank ones, are skipped.
					String[] row = line.split("\t", 3);
					if (row.length == 3) {
						rows.add(row);
					}
				}
			}
		}
		return rows;
	}

	private static void write(Context context, List<String[]> rows) throws IOException {
		try (FileWriter writer = new FileWriter(file(context))) {
			for (String[] row : rows) {
				writer.write(row[0] + "\t" + row[1] + "\t" + row[2] + "\n");
			}
		}
	}

	/** The stored offsets, in the order of listEntries. */
	public static List<String> listValues(Context context) throws IOException {
		List<String> values = new ArrayList<String>();
		for (String[] row : read(context)) {
			values.add(row[2]);
		}
		return values;
	}

	/** The rows as shown: "name (id)". */
	public static List<String> listEntries(Context context) throws IOException {
		List<String> entries = new ArrayList<String>();
		for (String[] row : read(context)) {
			entries.add(row[1] + " (" + row[0] + ")");
		}
		return entries;
	}

	public static void saveEntry(Context context, String name, String offset) throws IOException {
		List<String[]> rows = read(context);
		// The id is eight hex characters of a random UUID, and it is not checked against existing
		// ids.
		String id = UUID.randomUUID().toString().substring(0, 8);
		// Tabs and newlines in the name become spaces, so the row stays one line with three
		// fields; the offset is written as given.
		rows.add(new String[] { id, name.replaceAll("[\t\n]", " "), offset });
		write(context, rows);
	}

	public static void removeEntry(Context context, String id) throws IOException {
		List<String[]> rows = read(context);
		// The loop walks backwards, so removing an index doesn't skip the next row. Every row with
		// the id is removed, and an unknown id rewrites the file unchanged.
		for (int i = rows.size() - 1; i >= 0; i--) {
			if (rows.get(i)[0].equals(id)) {
				rows.remove(i);
			}
		}
		write(context, rows);
	}
}
