package utils.snps.gff;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;

import utils.entities.GFFEntry;
import utils.entities.SNP;

/**
 * Reads SNPs from a GFF file, one per feature, with the GFF lines parsed by the general parser.
 */
public class GFFParser extends utils.various.gff.GFFParser {

	// the distinct sequence IDs in first-seen order, as the parent collects them
	public LinkedList<String> refSeqNames = seqIDs;

	public ArrayList<SNP> parseGFF(File gffFile) throws Exception {

		ArrayList<SNP> snps = new ArrayList<SNP>();
		for (GFFEntry gffEntry : parse(gffFile)) {
			SNP snp = new SNP();
			snp.refSeqName = gffEntry.seqID;
			snp.position = gffEntry.start;
			snp.name = gffEntry.seqID + "_" + gffEntry.start;
			snps.add(snp);
		}
		return snps;
	}
}
