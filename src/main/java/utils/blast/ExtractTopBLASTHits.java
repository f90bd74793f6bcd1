/*
 * Counts how many contigs in a plain-text BLAST report have each amplicon as their top match. It
 * reads three fixed files in order: contig names from FASTA headers, then amplicon names into a
 * table with a starting count of 0, then the report itself. For each "Query=" line it skips seven
 * lines and treats the next line as the top hit. It takes the text before the first space as the
 * amplicon name and the first integer preceded by whitespace as the bit score. Known amplicons
 * have their count increased, and every amplicon is printed with its final count at the end.
 */
package utils.blast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Hashtable;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ExtractTopBLASTHits {

	public static void main(String[] args) {

		try{
			File blastOutputFile = new File("C:\\Documents and Settings\\jdoe\\Desktop\\nextgen stuff\\sample\\cap3 analysis\\v7\\truncated\\allContigs.blast.txt");
			File ampliconsFile = new File("C:\\Documents and Settings\\jdoe\\Desktop\\nextgen stuff\\sample\\ampliconSeqs.fasta");
			File contigsFile = new File("C:\\Documents and Settings\\jdoe\\Desktop\\nextgen stuff\\sample\\cap3 analysis\\v7\\truncated\\allContigs.msf.cap.contigs");

			System.out.println("=========parsing contigs===========");
			BufferedReader contigReader = new BufferedReader(new FileReader(contigsFile));

			Vector<String> contigNames = new Vector<String>();
			String cLine = contigReader.readLine();
			while(cLine != null){
				if(cLine.startsWith(">")){
					String contigName = cLine.substring(1).trim();
					contigNames.add(contigName);
				}
				cLine = contigReader.readLine();
			}
			contigReader.close();


			//first go through file of amplicons
			System.out.println("=========parsing amplicons===========");

			BufferedReader ampliconReader = new BufferedReader(new FileReader(ampliconsFile));

			Hashtable<String,Integer> ampliconHash = new Hashtable<String,Integer>();

			String aLine = ampliconReader.readLine();
			while(aLine != null){
				if(aLine.startsWith(">")){
					String seqName = aLine.substring(1).trim();
					//skip the sequence line
					ampliconReader.readLine().trim();

					ampliconHash.put(seqName, 0);
				}
				aLine = ampliconReader.readLine();
			}
			ampliconReader.close();

			System.out.println("=========parsing BLAST hits===========");
			System.out.println("top match -> contig:");
			//then get the top hit amplicon for each contig

			BufferedReader blastoutputReader = new BufferedReader(new FileReader(blastOutputFile));

			String line = blastoutputReader.readLine();

			while(line != null){

				if(line.startsWith("Query=")){
					// The query name is the text after the first space, so "Query= contig12"
					// yields "contig12".
					String contigName = line.substring(line.indexOf(" ")).trim();

					// The top-hit line is taken to be the eighth line after "Query=", which relies
					// on the report's fixed layout.
					for(int i = 0; i < 7; i++){
						blastoutputReader.readLine();
					}

					String topAmpliconName = blastoutputReader.readLine();

					try{

						int bitScore = -1;

						// The first whitespace followed by digits gives the bit score, so "amp7
						// 523  1e-150" yields 523.
						Pattern p = Pattern.compile("\\s\\d+");
						Matcher m = p.matcher(topAmpliconName);			
						m.find();
						String group = m.group();
						bitScore = Integer.parseInt(group.trim());

						topAmpliconName = topAmpliconName.substring(0, topAmpliconName.indexOf(" "));

						// A top-hit name that is not in the amplicon table is skipped, so it is
						// neither printed nor counted.
						if(ampliconHash.get(topAmpliconName) != null){
							System.out.println(contigName + "\t" + topAmpliconName + "\t" + bitScore);
							int matchCount = ampliconHash.get(topAmpliconName).intValue();
							ampliconHash.put(topAmpliconName, new Integer(matchCount + 1));
						}
					}catch(StringIndexOutOfBoundsException e){
						System.out.println(contigName + "\t" + " no match");
					}catch(IllegalStateException e){
						System.out.println(contigName + "\t" + " no match");
					}
				}
				line = blastoutputReader.readLine();
			}
			blastoutputReader.close();

			System.out.println("==========================multiplicity of matches:============================");
			for(String amplicon: ampliconHash.keySet()){
				System.out.println(amplicon + "\t" + ampliconHash.get(amplicon));
			}


		}catch(Exception e){
			e.printStackTrace();
		}
	}

}
