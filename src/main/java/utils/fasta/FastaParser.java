package utils.fasta;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.LinkedHashMap;

public class FastaParser {

	/**
	 * Reads a FASTA file into name -> sequence, in file order, joining each sequence's lines. With
	 * trimNames a name ends at its first whitespace.
	 */
	public static LinkedHashMap<String, String> parseFile(File fastaFile, boolean trimNames) throws IOException {

		LinkedHashMap<String, String> sequences = new LinkedHashMap<String, String>();
		BufferedReader reader = new BufferedReader(new FileReader(fastaFile));
		String name = null;
		StringBuilder sequence = null;
		String line = null;
		while ((line = reader.readLine()) != null) {
			if (line.startsWith(">")) {
				if (name != null) {
					sequences.put(name, sequence.toString());
				}
				name = line.substring(1).trim();
				if (trimNames) {
					name = name.split("\\s+")[0];
				}
				sequence = new StringBuilder();
				System.out.print("\rsequences parsed: " + (sequences.size() + 1));
			} else if (name != null) {
				sequence.append(line.trim());
			}
		}
		if (name != null) {
			sequences.put(name, sequence.toString());
		}
		reader.close();
		System.out.println();
		return sequences;
	}
}
