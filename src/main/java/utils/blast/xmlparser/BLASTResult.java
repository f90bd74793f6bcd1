/*
 * Collects parsed BLAST queries, each holding hits and their HSPs, and writes them out as console
 * summaries or tab-delimited tables. Queries enter through addBLASTQuery, which keeps the ordered
 * list and the name map in step, and can be found through either. Each table writer walks query,
 * then hit, then HSP, and writes one short row for any query whose iterationMessage is exactly "No
 * hits found". outputResultAsTable writes every HSP under the standard header, while the two
 * outputTopHSPs methods write only the first HSP of each hit, one under the extended header and
 * one under the standard header.
 */
package utils.blast.xmlparser;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * Holds summary of blast results - score, expect, etc., not the detailed alignments.
 *
 */
public class BLASTResult {

    /**
     * Keeps insertion order, which is the order every printer and table writer follows.
     */
    public LinkedList<BLASTQuery> blastQueries = new LinkedList<BLASTQuery>();
    /**
     * Maps a query name to its query; filled only by addBLASTQuery, so queries added straight to
     * blastQueries are not found here.
     */
    public HashMap<String, BLASTQuery> queryLookup = new HashMap<String, BLASTQuery>();
    /**
     * Shared by all instances; one significant digit plus an optional second, so 0.00012 becomes
     * "1.2E-4".
     */
    static DecimalFormat decimalFormat = new DecimalFormat("0.#E0"); // convert 0.000000001 to 1E-9

    
    /**
     * Counts HSPs across all hits of all queries, so a query with two hits of three HSPs each adds
     * six.
     */
    public void printShortSummary() {
        System.out.println("number of queries in BLASTResult object = " + blastQueries.size());
       int totalNumHSPs = 0;
        for ( BLASTQuery query : blastQueries) {
            for ( BLASTHit hit : query.blastHits ) {
                totalNumHSPs += hit.hspList.size();
            }
        }
        System.out.println("total number of HSPs in BLASTResult object = " + totalNumHSPs);

    }
    /**
     * Print out query, hit and HSP level info.
     */
    public void printFullSummary() {
        System.out.println("\n\n\n===============RESULTS SUMMARY==================");
        for ( BLASTQuery query : blastQueries) {
            System.out.println("\n\n=========query: " + query.name);
            for ( BLASTHit hit : query.blastHits ) {
                System.out.println("\n++++hit: " + hit.name);
                for ( BLAST_HSP hsp : hit.hspList ) {
                    System.out.println("&&&HSP: " + hsp.hspNum);
                    System.out.println("alignment length: " + hsp.alignLength);
                    System.out.println("identityPercent: " + hsp.identityPercent);
                    System.out.println("e-value: " + hsp.eValue);
                    System.out.println("hsp.hitFrom: " + hsp.hitFrom );
                    System.out.println("hsp.hitTo: " + hsp.hitTo );
                }
            }
        }
    }

    /**
     * Fifteen column names in the order outputTopHSPsInExtendedTableFormat writes its fields.
     */
    public static void writeExtendedTableHeader(BufferedWriter writer) throws IOException {
	writer.write( "query name\tquery length\thit name\thit length\tHSP #\te-value\tscore\tbit score\talignment length\tidentity\tidentity %\tquery from\tquery to\thit from\thit to\n");

    }
    /**
     * Twelve column names matching the field order of outputResultInTableFormat and
     * outputTopHSPsInStandardTableFormat; the line ends with a tab before the newline, as the data
     * rows do.
     */
    public static void writeStandardTableHeader(BufferedWriter writer) throws IOException {
        writer.write(" Query id\tSubject id\t% identity\talignment length\tmismatches\tgap openings\tq. start\tq. end\ts. start\ts. end\te-value\tbit score\t\n"); //tab-delimited only - no comments!
    }

    /**
     * Writes one row per HSP, so a hit with three HSPs gives three rows with the same query and
     * hit name; the caller owns the writer and must write any header and close it.
     */
    public void outputResultInTableFormat (BufferedWriter writer) throws IOException {

        for ( BLASTQuery query : blastQueries ) {
            // Only this exact message takes the short path; a query with any other message and no
            // hits writes no row at all.
            if ( query.iterationMessage.equals("No hits found")) {
                // The short row has three fields, query name, length and the message, fewer than
                // the header's columns.
                writer.write( query.name + "\t");
                writer.write( query.queryLength + "\t");
                writer.write( "No hits found");
                writer.newLine();
            } else { //hit found(s)
                for ( BLASTHit hit : query.blastHits ) {
                    for ( BLAST_HSP hsp : hit.hspList ) {

                        writer.write( query.name + "\t");
                        writer.write( hit.name + "\t");
                        writer.write( hsp.identityPercent + "\t");
                        writer.write( hsp.alignLength + "\t");
                        writer.write( hsp.numMismatches + "\t");
                        writer.write( hsp.numGapOpenings + "\t");
                        writer.write( hsp.queryFrom + "\t");
                        writer.write( hsp.queryTo + "\t");
                        writer.write( hsp.hitFrom + "\t");
                        writer.write( hsp.hitTo + "\t");
                        // Only this writer formats the e-value through decimalFormat, so 1.0E-9
                        // appears as "1E-9".
                        writer.write( "" + decimalFormat.format(hsp.eValue) + "\t");
                        writer.write( hsp.bitScore + "\t");  
                        writer.newLine();

                    } //end of HSP loop
                } //end of hit loop
            } //end of else
        } //end of query loop
    } //end of out table format

    
 /**
  * Writes the first HSP of each hit under the extended header; errors, including a failed file
  * open, are printed and not rethrown.
  */
 public void outputTopHSPsInExtendedTableFormat(File outfile) {
        
        System.out.println("writing BLAST result to file in table format");
        
        BufferedWriter writer = null;
        try {
            writer = new BufferedWriter(new FileWriter(outfile));
            writeExtendedTableHeader(writer);
            
            for ( BLASTQuery query : blastQueries ) {
                if ( query.iterationMessage.equals("No hits found")) {
                    writer.write( query.name + "\t");
                    writer.write( query.queryLength + "\t");
                    writer.write( "No hits found");
                    writer.newLine();
                } else { //hit found(s)
                    for ( BLASTHit hit : query.blastHits ) {
						// Takes the first HSP in the hit's list as the top one, so the list order
						// decides which row is written; each hit must hold at least one HSP.
						BLAST_HSP topHSP = hit.hspList.get(0);

                        writer.write( query.name + "\t");      //query name
			writer.write( query.queryLength + "\t"); // query length
                        writer.write( hit.name + "\t");        // hit name
			writer.write( hit.length + "\t");       //hit length
			writer.write( topHSP.hspNum + "\t");    //HSP #
			// The e-value is written through its own toString, not decimalFormat, so 1.0E-9 stays
			// "1.0E-9".
			writer.write( "" + topHSP.eValue + "\t");  // e-value
			writer.write( "" + topHSP.score  + "\t");  // score
			writer.write( "" + topHSP.bitScore  + "\t");// bit score
			writer.write( topHSP.alignLength  + "\t");  //alignment length
			writer.write( topHSP.identity  + "\t");     // identity
			writer.write( "" + topHSP.identityPercent  + "\t"); // identity %
 			writer.write( topHSP.queryFrom  + "\t");    //query from
 			writer.write( topHSP.queryTo  + "\t");      // query to
			writer.write( topHSP.hitFrom  + "\t");      // hit from
  			writer.write( topHSP.hitTo  + "\t");        // hit to
                        writer.newLine();
                    } //end of hit loop
                } //end of else
            } //end of query loop
            // Closing flushes the buffered rows to the file; it is reached only when every write
            // succeeded.
            writer.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    } //end of out top HSPs in extended table format

/**
 * Same walk as the extended variant, but with the twelve standard columns and one row per hit from
 * its first HSP.
 */
public void outputTopHSPsInStandardTableFormat(File outfile) {
        
        System.out.println("writing BLAST result to file in table format");
        
        BufferedWriter writer = null;
        try {
            writer = new BufferedWriter(new FileWriter(outfile));
            writeStandardTableHeader(writer);
            
            for ( BLASTQuery query : blastQueries ) {
                if ( query.iterationMessage.equals("No hits found")) {
                    writer.write( query.name + "\t");
                    writer.write( query.queryLength + "\t");
                    writer.write( "No hits found");
                    writer.newLine();
                } else { //hit found(s)
                    for ( BLASTHit hit : query.blastHits ) {
			BLAST_HSP topHSP = hit.hspList.get(0);

                        writer.write( query.name + "\t");
                        writer.write( hit.name + "\t");
                        writer.write( "" + topHSP.identityPercent + "\t");
                        writer.write( topHSP.alignLength + "\t");
                        writer.write( topHSP.numMismatches + "\t");
                        writer.write( topHSP.numGapOpenings + "\t");
                        writer.write( topHSP.queryFrom + "\t");
                        writer.write( topHSP.queryTo + "\t");
                        writer.write( topHSP.hitFrom + "\t");
                        writer.write( topHSP.hitTo + "\t");
                        // As in the extended variant, the raw toString of the e-value is used
                        // here, unlike outputResultInTableFormat.
                        writer.write( "" + topHSP.eValue + "\t");
                        writer.write( "" + topHSP.bitScore + "\t");  
                        writer.newLine();
                    } //end of hit loop
                } //end of else
            } //end of query loop
            writer.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    } //end of out top HSPs in standard table format

    
    
    /**
     * Opens the file, writes the standard header, then delegates the per-HSP rows to
     * outputResultInTableFormat before closing.
     */
    public void outputResultAsTable(File outfile) {
        
        System.out.println("writing BLAST result to file in table format");
        
        BufferedWriter writer = null;
        try {
            writer = new BufferedWriter(new FileWriter(outfile));
            writeStandardTableHeader(writer);
            outputResultInTableFormat (writer);
            writer.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    } //end of out put result
    
    /**
     * Linear scan that returns the first query whose name matches, or null when none does or the
     * list is empty.
     */
    public BLASTQuery getBLASTQueryByName(String name) {
        BLASTQuery foundQuery = null;
        if ( blastQueries.size() > 0 ) {
            for ( BLASTQuery query : blastQueries ) {
                if ( query.name.equals(name) ) {
                    foundQuery = query;
                    break;
                }
            }
        }
        return foundQuery;
    }
    
    /**
     * Constant-time lookup by name; returns null for an unknown name.
     */
    public BLASTQuery getBLASTQueryFromLookup(String queryName) {
        return queryLookup.get(queryName);
    }
    
    /**
     * Add BLAST query and add query to lookup
     * @param blastQuery 
     */
    public void addBLASTQuery(BLASTQuery blastQuery) {
        // Appended even when the name is already present, so the list can hold duplicates.
        blastQueries.add(blastQuery);
        // A second query with the same name replaces the first in the map, so the map then returns
        // the later one while getBLASTQueryByName returns the earlier.
        queryLookup.put(blastQuery.name, blastQuery) ;
    }
    
} //end of BLASTResult class
