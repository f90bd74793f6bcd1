/*
 * Checks that AceFileWriter writes contigs and their reads as an ACE assembly. Two helpers build
 * the input, and the result is compared with the exact expected file text.
 */
package utils.assemblies;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import utils.entities.Contig;
import utils.entities.Read;

public class AceFileWriterTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	static Contig contig(String name, String consensus, Read... reads) {
		Contig contig = new Contig();
		contig.name = name;
		contig.consensusSeq = consensus;
		// Pads '*' are not counted, so "ACG*T" gives 4.
		contig.unpaddedLength = consensus.replace("*", "").length();
		for (Read read : reads) {
			contig.reads.add(read);
		}
		return contig;
	}

	static Read read(String name, String sequence, String orientation, int start) {
		Read read = new Read();
		read.name = name;
		read.sequence = sequence;
		read.length = sequence.length();
		read.orientation = orientation;
		read.paddedStartPos = start;
		// A QA line spanning the whole read, e.g. "QA 1 4 1 4" for a 4-base read.
		read.qaString = "QA 1 " + sequence.length() + " 1 " + sequence.length();
		return read;
	}

	@Test
	public void contigsAndReadsAreWrittenAsAnAceAssembly() throws Exception {
		Vector<Contig> contigs = new Vector<Contig>();
		contigs.add(contig("run1_Contig1", "ACG*T", read("r1", "ACGT", "U", 1), read("r2", "CG*T", "C", 2)));
		contigs.add(contig("Contig2", "GGA", read("r3", "GGA", "U", 1)));
		File ace = new File(folder.getRoot(), "out.ace");

		AceFileWriter.writeAceFile(ace, contigs, true, "run1.ace");

		// Two contigs and three reads give "AS 2 3". The "run1_" prefix is expected to be dropped
		// from the first contig's name while Contig2 is kept. BQ holds one 40 per unpadded base,
		// four for "ACG*T".
		assertEquals("AS 2 3\n\n"
				+ "CO Contig1 5 2 0 U\nACG*T\n\nBQ\n40 40 40 40 \n\n"
				+ "AF r1 U 1\nAF r2 C 2\n\n\n"
				+ "RD r1 4 0 0\nACGT\n\nQA 1 4 1 4\nDS\n\n"
				+ "RD r2 4 0 0\nCG*T\n\nQA 1 4 1 4\nDS\n\n\n\n"
				+ "CO Contig2 3 1 0 U\nGGA\n\nBQ\n40 40 40 \n\n"
				+ "AF r3 U 1\n\n\n"
				+ "RD r3 3 0 0\nGGA\n\nQA 1 3 1 3\nDS\n\n", Files.readString(ace.toPath()));
	}
}
