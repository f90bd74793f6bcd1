package utils.snps;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import utils.entities.Contig;
import utils.entities.SNP;

public class SNPExtractorIUPACCodes {


    /**
     *
     * @param treeMap TreeMap, the key is the position, value is the SNP at that position on the contig
     * @param flankingRegionLength int, the length of the flanking region
     * @param contig Contig, supplies the consensus sequence the SNPs lie on
     */
    static public void processSNPsOnContig(TreeMap<Integer, SNP> treeMap, int flankingRegionLength, Contig contig) {
        // The TreeMap yields SNPs in ascending position order.
        Iterator<Map.Entry<Integer, SNP>> it = treeMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Integer, SNP> entry = it.next();
            SNP snp = entry.getValue();

            String contigSequence = contig.consensusSeq;


            // This is the same window as in SNPExtractor: index position-1 is the SNP base and is
            // left out of both flanks.
            int flankingRegionStart = snp.position - flankingRegionLength -1;
            int flankingRegionStop = snp.position + flankingRegionLength ;
            if (flankingRegionStart < 0) {
                flankingRegionStart = 0;
            }
            if (flankingRegionStop > contigSequence.length()) {
                flankingRegionStop = contigSequence.length();
            }

            // A SNP at position 0 or beyond the consensus end throws here. The remaining SNPs on
            // the contig are then not processed.
            snp.lhFlankingRegion = contigSequence.substring(flankingRegionStart, snp.position - 1);
            snp.rhFlankingRegion = contigSequence.substring(snp.position, flankingRegionStop);

            //check to see if there are any other SNPs in either flanking region
            checkForSNPsInFlankingRegions(snp, treeMap, flankingRegionLength);

            //Get the Left Hand Flanking and Right Hand Flanking DNA sequence with IUPAC codes where the other SNP positions are located
            String lhFlankingRegionWithAmbigCodes = getFlankingRegionWithAmbigCodes(snp, true);
            String rhFlankingRegionWithAmbigCodes = getFlankingRegionWithAmbigCodes(snp, false);

            //We now have the left hand and right hand flanking regions.
            // We can now construct the complete sequence using any polymorphisms that are in either the left hand or right hand flanking regions
            // Note that the region being explicitly dealt with in this script is the central [] portion
            snp.sequence = lhFlankingRegionWithAmbigCodes +  "[" + snp.getPolymorphism() + "]" + rhFlankingRegionWithAmbigCodes;
        }
    }


    /**
     * Writes one tab-separated line: reference name, position, then the bracketed sequence.
     */
    private static void outputSNP(SNP snp, BufferedWriter writer) throws IOException
    {  //first get the Left Hand and Right Hand flanking region of sequence with SNP locations written in IUPAC code

        String lhFlankingRegionWithAmbigCodes = getFlankingRegionWithAmbigCodes(snp, true);
        String rhFlankingRegionWithAmbigCodes = getFlankingRegionWithAmbigCodes(snp, false);

        //We now have the left hand and right hand flanking regions.
        // We can now construct the complete sequence with polymorphism at this locus
        String snpSequence = lhFlankingRegionWithAmbigCodes +  "[" + snp.getPolymorphism() + "]" + rhFlankingRegionWithAmbigCodes;

        writer.write(snp.refSeqName + "\t" + snp.position + "\t" + snpSequence + "\n");



    }

    /**
     *
     * @param targetSNP SNP, the snp of interest
     * @param isLeftFlankingRegion boolean. LeftHandFLankingRegion = true, RightHandFlankingRegion = false
     * @return String, the sequence of the flanking region with any SNPS written in IUPAC code (ambiguity codes)
     */
    public static String getFlankingRegionWithAmbigCodes(SNP targetSNP, boolean isLeftFlankingRegion) {
        String flankingRegSeq=null;
        ArrayList<SNP> snpsInFlankingRegion=null;
        //First get the snps and sequence of the requested flanking region

        if (isLeftFlankingRegion)
        {snpsInFlankingRegion = targetSNP.snpsInLeftFlankingRegion;
        flankingRegSeq = targetSNP.lhFlankingRegion;}
        else
            {snpsInFlankingRegion  = targetSNP.snpsInRightFlankingRegion;
                flankingRegSeq = targetSNP.rhFlankingRegion;}


        for (SNP flankingSNP: snpsInFlankingRegion){

            //get the position of the Flanking SNP on the flanking region so we can substitute the IUPAC base
            int snpPosOnFlankingReg = -1;
            int distance = Math.abs(targetSNP.position - flankingSNP.position);

            if (isLeftFlankingRegion)
                 snpPosOnFlankingReg = targetSNP.lhFlankingRegion.length() - 1 - (distance-1);
            else
                snpPosOnFlankingReg = distance-1;

            //replace the base of the SNP in the flanking region with its IUPAC code
            flankingRegSeq = SNPUtils.replaceBaseWithIUPACCode(flankingRegSeq, flankingSNP, snpPosOnFlankingReg );
        }
        return flankingRegSeq;
    }



    /**
     * Iterate over all SNPs to see if there are any within flanking region to position of targetSNP
     * @param targetSNP SNP object
     */
    private static void checkForSNPsInFlankingRegions(SNP targetSNP, TreeMap<Integer, SNP> sortedMapofSNPsOnUnigene, int flankingRegionLength)
    {
        Iterator<Map.Entry<Integer, SNP>> it = sortedMapofSNPsOnUnigene.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Integer, SNP> entry = it.next();
            SNP snp = entry.getValue();

            // This is a reference comparison, so only the target object itself is skipped.
            if (targetSNP != snp) {
                  int distance = targetSNP.position  - snp.position;
               // Neighbours up to flankingRegionLength away lie in a flank and are recorded.
               if (Math.abs(distance) <= flankingRegionLength) {
                   if (distance < 0) {
                       targetSNP.snpsInRightFlankingRegion.add(snp);
                   } else {
                       targetSNP.snpsInLeftFlankingRegion.add(snp);
                   }
                   // The flag marks the neighbour, not the target.
                   snp.otherSNPsInFlankingRegion = true;

               }
           }

            }

        }


}
