/*
 * Writes VCF entries to a file as tab-separated text: the header first, then each entry's fixed
 * columns followed by its samples.
 */
package utils.snps.vcf.parsing;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collection;

import utils.entities.VCFEntry;

public class VCFEmitter {

	/**
	 * Writes the header line, then one tab-separated line per entry in the order given.
	 */
	public static void outputWholeVCFFile(String[] headers, Collection<VCFEntry> entries, File outputFile) throws IOException {

		BufferedWriter writer = new BufferedWriter(new FileWriter(outputFile));
		// The headers are joined with tabs as given, and no ## meta lines are written.
		writer.write(String.join("\t", headers));
		writer.newLine();
		for (VCFEntry vcfEntry : entries) {
			writer.write(vcfEntry.contig + "\t" + vcfEntry.position + "\t" + vcfEntry.id + "\t"
					+ vcfEntry.ref + "\t" + vcfEntry.alt + "\t" + vcfEntry.qual + "\t"
					+ vcfEntry.filter + "\t" + vcfEntry.info + "\t" + vcfEntry.format);
			// Sample columns follow the nine fixed ones, each preceded by a tab.
			for (String sampleInfo : vcfEntry.sampleInfos) {
				writer.write("\t" + sampleInfo);
			}
			writer.newLine();
		}
		writer.close();
	}
}
