package utils.snps.vcf.parsing;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.LinkedList;

import utils.entities.VCFEntry;

public class VCFParser {

	// the #CHROM line split on tabs; sample names start at index 9
	public String[] headers;

	/**
	 * Skips the ## lines, keeps the #CHROM line as headers and returns one entry per data line, in
	 * file order.
	 */
	public LinkedList<VCFEntry> parseVCF(File vcfFile) throws IOException {

		LinkedList<VCFEntry> vcfEntries = new LinkedList<VCFEntry>();
		BufferedReader reader = new BufferedReader(new FileReader(vcfFile));
		String line = null;
		while ((line = reader.readLine()) != null) {
			if (line.startsWith("##")) {
				continue;
			}
			if (line.startsWith("#")) {
				headers = line.split("\t");
			} else {
				vcfEntries.add(parseVCFLine(line));
				if (vcfEntries.size() % 1000 == 0) {
					System.out.print("\rVCF lines parsed: " + vcfEntries.size());
				}
			}
		}
		reader.close();
		return vcfEntries;
	}

	/**
	 * Splits one tab-separated data line into an entry; columns 9 onward are the samples.
	 */
	public static VCFEntry parseVCFLine(String line) {

		String[] tokens = line.split("\t");
		VCFEntry vcfEntry = new VCFEntry();
		vcfEntry.contig = tokens[0];
		vcfEntry.position = Integer.parseInt(tokens[1]);
		vcfEntry.id = tokens[2];
		vcfEntry.ref = tokens[3];
		vcfEntry.alt = tokens[4];
		vcfEntry.qual = tokens[5];
		vcfEntry.filter = tokens[6];
		vcfEntry.info = tokens[7];
		vcfEntry.format = tokens[8];
		for (int i = 9; i < tokens.length; i++) {
			vcfEntry.sampleInfos.add(tokens[i]);
		}
		return vcfEntry;
	}
}
