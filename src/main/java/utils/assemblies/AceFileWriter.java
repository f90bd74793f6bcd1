package utils.assemblies;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.Vector;

import utils.entities.Contig;
import utils.entities.Read;

public class AceFileWriter {

	/**
	 * Writes all contigs to one ACE file: an AS header with the contig and read totals, then for
	 * each contig a CO line, its consensus, BQ qualities, AF lines and RD/DS blocks.
	 */
	public static void writeAceFile(
			File aceFile,
			Vector<Contig> contigs,
			boolean removeContigNamePrefix,
			String oldAceFileName) throws Exception {

		BufferedWriter writer = new BufferedWriter(new FileWriter(aceFile));

		// oldAceFileName must contain a '.', or lastIndexOf gives -1 and substring throws.
		String oldAceFilePrefixName = oldAceFileName.substring(0, oldAceFileName.lastIndexOf("."));
		System.out.println("oldAceFilePrefixName = " + oldAceFilePrefixName);

		// The AS header needs the read total before any contig is written, so the reads are
		// counted in a separate first pass.
		int totalNumReads = 0;
		for(Contig contig: contigs){
			totalNumReads += contig.reads.size();
		}

		//write header section
		writer.write("AS " + contigs.size() + " " + totalNumReads);

		int contigCount = 0;
		for(Contig contig: contigs){
			contigCount++;
			System.out.print("\rwriting contig " + contigCount);

			//write contig section

			//write CO header
			writer.write("\n\n");
			String coFlag = null;
			
			if(removeContigNamePrefix && 
					contig.name.startsWith(oldAceFilePrefixName)){
				// Drops the prefix plus the one character after it, e.g. prefix "run1" turns
				// "run1_Contig5" into "Contig5". This renames the caller's Contig objects in
				// place.
				contig.name = contig.name.substring(oldAceFilePrefixName.length() + 1);
			}

			coFlag = "CO "
				+ contig.name
				+ " "
				+ contig.consensusSeq.length()
				+ " "
				+ contig.reads.size()
				+ " "
				+ 0 //num base segments
				+ " "
				+ "U"; //complement flag

			writer.write(coFlag);
			writer.write("\n");

			//write consensus sequence
			writer.write(contig.consensusSeq);

			//write base quality
			writer.write("\n\n");
			writer.write("BQ");
			writer.write("\n");

			// Writes one fixed quality of 40 per unpadded consensus base.
			for(int i = 0; i < contig.unpaddedLength; i++){
				writer.write("40 ");
			}
			writer.write("\n");

			//write reads assembled to contig
			writer.write("\n");
			for(Read read: contig.reads){
				String afFlag = "AF " + read.name + " " + read.orientation + " " + read.paddedStartPos;
				writer.write(afFlag + "\n");
			}

			//write reads section
			writer.write("\n\n");
			for(Read read: contig.reads){
				//write RD header
				String rdFlag = "RD "
					+ read.name
					+ " " + read.length
					+ " " + 0 //number of read tags
					+ " " + 0; //number of base segments;
				writer.write(rdFlag + "\n");

				//write read seq
				writer.write(read.sequence + "\n\n");

				//write quality scores
				writer.write(read.qaString + "\n");

				//write DS section
				writer.write("DS");
				writer.write("\n\n");
			}
		}// end iteration through contigs

		writer.close();
		System.out.println();
	}
	
	/*
	 * converts each character to its offset from '0', space-separated
	 */
	private static String convertStringtoASCII(String string){
		
		StringBuffer convertedStrBuf = new StringBuffer();
		for(int i = 0; i < string.length(); i++){
			
			// For example, '7' gives 7 and 'A' gives 17.
			int ascii = string.charAt(i) - 48;
			convertedStrBuf.append(ascii + " ");
		}
		
		return convertedStrBuf.toString();
	}
}
