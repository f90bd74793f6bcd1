/*
 * Extracts each SNP from a GFF file, together with up to flankingRegionLength bases of contig
 * sequence on either side, and writes the results as a tab-separated sheet and a FASTA file.
 * Contig sequences from the FASTA input are looked up by the SNP's reference sequence name. SNPs
 * are processed in GFF order, and a SNP whose flanks cannot be cut is skipped. Any exception
 * raised during setup or processing is printed instead of ending the program with an error status.
 */
package utils.snps;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.TreeMap;

import utils.entities.SNP;
import utils.fasta.FastaParser;
import utils.snps.gff.GFFParser;

public class SNPExtractor {
    /**
     * Overwritten from args[0] before any use, so 60 is never actually used.
     */
    static int flankingRegionLength = 60;

    static final String USAGE = "USAGE: java utils.snps.SNPExtractor <flankingRegionLength> <contigs in FASTA file> <gff file> <base name for output files> <output SNP with brackets true|false>";

    public static void main(String args[]){
        if (args.length != 5){
            System.out.println(USAGE);
            System.exit(1);

        }

        try{
            // A non-numeric length throws NumberFormatException, which the outer catch prints;
            // parseBoolean gives true only for "true", ignoring case.
            flankingRegionLength = Integer.parseInt(args[0]);
            boolean outputBrackets = Boolean.parseBoolean(args[4]);

            BufferedWriter spreadsheetWriter = new BufferedWriter(new FileWriter(new File(args[3]+".txt")));
            BufferedWriter fastaWriter = new BufferedWriter(new FileWriter(new File(args[3]+".fasta")));

            //parse fasta to read in contig sequences, trim names of any trailing text
            LinkedHashMap<String, String> contigLookup = FastaParser.parseFile(new File(args[1]), true);

            System.out.println("======parsing gff file");
            GFFParser parser = new GFFParser();

            ArrayList<SNP> snps = parser.parseGFF(new File(args[2]));

            HashMap<String, TreeMap<Integer, SNP>> snpLookup = new HashMap<String, TreeMap<Integer, SNP>>();

            for (String refSeq: parser.refSeqNames){
                snpLookup.put(refSeq, new TreeMap<Integer, SNP>());
            }
            for (SNP snp : snps){
                // Each SNP's refSeqName must be in parser.refSeqNames, and a later SNP at the same
                // position replaces an earlier one.
                snpLookup.get(snp.refSeqName).put(snp.position, snp);
            }

            String contigSequence;
            int numSNPSOutput = 0;

            int count =0;
            System.out.println("iterating over SNPS");
            for (SNP snp: snps){
                count++;
                System.out.print("\rSNP number "+count);
                contigSequence = contigLookup.get(snp.refSeqName);

                // Positions are 1-based, so the SNP base is at index position-1; with length 60
                // and position 100, the left flank is indices 39 to 98 and the right flank is
                // indices 100 to 159.
                int start = snp.position - flankingRegionLength - 1;
                int stop = snp.position + flankingRegionLength ;
                // Clamping near either contig end shortens that flank instead of failing.
                if (start < 0){ //snp is close to start of contig
                    start = 0;
                }
                if (stop > contigSequence.length()){
                    stop = contigSequence.length();
                }

                try{
                String lhFlankingRegion = contigSequence.substring(start, snp.position - 1); //snp.position -1 is location of the Nucleotide of interest so exclude
                String rhFlankingRegion = contigSequence.substring(snp.position, stop);
                // The SNP base itself is replaced by N, or put in brackets when outputBrackets is
                // true, and both flanks keep their real bases.
                String snpSequence = lhFlankingRegion + (outputBrackets ? "[" + contigSequence.charAt(snp.position - 1) + "]" : "N") + rhFlankingRegion;



                    String snpName =  snp.refSeqName+ "_"+snp.position;
                    spreadsheetWriter.write(snpName + "\t" + snpSequence + "\n");
                    fastaWriter.write(">" + snp.refSeqName + "_" + snp.position + "\n"+snpSequence +"\n");
                    numSNPSOutput++;
                }
                catch(StringIndexOutOfBoundsException e){
                  //unable to get flanking sequences for snp so skip
                }
            }
            // Closing flushes the buffered output, and it only happens when no exception occurred
            // earlier.
            spreadsheetWriter.close();
            fastaWriter.close();

            System.out.println("\n\nDONE");
            System.out.println("numSNPSOutput = "+ numSNPSOutput);
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

}
