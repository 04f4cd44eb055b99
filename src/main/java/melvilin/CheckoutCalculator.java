/*
 * Searches every one-to-three-dart combination that totals a given score, in simple-out or
 * double-out mode, and keeps the few with the lowest Checkout weight. calculateAllPossibility
 * walks three nested loops over parallel score and label tables, merges combinations that isEqual
 * treats as the same, then getBestPossibility picks the cheapest. The chosen finishes are joined
 * into HTML text and passed to game.setInfolabel. As a Thread, run performs the same search and
 * discards the returned list.
 */
package melvilin;

import java.util.ArrayList;
import java.util.List;

public class CheckoutCalculator extends Thread {

    /**
     * Score still needed, and how many darts remain for it.
     */
    private int point;
    private int dartsNum;
    private Game game;
    private Game.CheckoutType checkoutType;

    /**
     * Table indices 23 to 43 hold D1 to D20 and the bull "50", the valid last darts of a
     * double-out.
     */
    private final int minDoubleIndex = 23;
    private final int maxDoubleIndex = 43;
    private final int showCheckouts = 3;

    /**
     * Parallel to pointStrs: 0–21 singles and 25, 23–43 doubles and 50, 45–64 triples, with zeros
     * at 0, 22 and 44.
     */
    int points [] = new int[] {0,1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,25,0, 2,4,6,8,10,12,14,16,18,20,22,24,26,28,30,32,34,36,38,40,50,0, 3,6,9,12,15,18,21,24,27,30,33,36,39,42,45,48,51,54,57,60};
    String pointStrs [] = new String[] {"0","1","2","3","4","5","6","7","8","9","10","11","12","13","14","15","16","17","18","19","20","25", "0","D1","D2","D3","D4","D5","D6","D7","D8","D9","D10","D11","D12","D13","D14","D15","D16","D17","D18","D19","D20","50", "0","T1","T2","T3","T4","T5","T6","T7","T8","T9","T10","T11","T12","T13","T14","T15","T16","T17","T18","T19","T20"};


    public CheckoutCalculator(int point, int dartsNum, Game.CheckoutType checkoutType, Game game){
        this.point = point;
        this.dartsNum = dartsNum;
        this.checkoutType = checkoutType;
        this.game = game;
    }

    public String getPossibility(int num){
        return null;
    }

    public void run(){
        calculateAllPossibility();
    }

    public List<Checkout> calculateAllPossibility (){

        // Above these caps no combination can sum to point. This return skips setInfolabel, so the
        // label keeps its previous text.
        if ( (checkoutType==Game.CheckoutType.tdouble && point > 170) || (checkoutType == Game.CheckoutType.tsimple && point > 180) )
            return new ArrayList<>();

        List<Checkout> checkouts = new ArrayList<>();

        //dart 1
        for(int i=0; i<points.length; ++i){
            // Each loop walks all 65 entries, 274,625 combinations in all, whatever dartsNum is.
            int throw1 = points[i];
            String throwStr1 = pointStrs[i];
            // With fewer than 3 darts left the first darts become an empty throw that Checkout
            // drops, so the third dart is always a live one. The loops still run all 65 indices, so
            // identical combinations recur and are merged by the duplicate check below.
            if (dartsNum <= 2){
                throw1 = 0;
                throwStr1 = "";
            }

            //dart 2
            for(int j=0; j<points.length; ++j) {
                int throw2 = points[j];
                String throwStr2 = pointStrs[j];
                // With one dart left, both earlier darts are blanked and only the third varies.
                if (dartsNum <= 1){
                    throw2 = 0;
                    throwStr2 = "";
                }

                //dart 3

                for(int k=0; k<points.length; ++k) {
                    int throw3 = points[k];
                    String throwStr3 = pointStrs[k];
                    if (dartsNum <= 0){
                        throw3 = 0;
                        throwStr3 = "";
                    }

                    int sum = throw1 + throw2 + throw3;

                    // For double-out only the last dart, index k, must be a double or the bull;
                    // the first two are free. Example: T20+T20+50 = 170 passes, since 50 sits at
                    // index 43.
                    boolean isOkForDouble = (k>=minDoubleIndex && k<=maxDoubleIndex) && (checkoutType == Game.CheckoutType.tdouble);
                    if ( ( isOkForDouble || checkoutType == Game.CheckoutType.tsimple) && sum == point){
                        // Checkout discards the blank and "0" labels, so [0, D20] and [D20] become
                        // the same list.
                        Checkout actCheckout = new Checkout(throwStr1, throwStr2, throwStr3);
                        boolean isIn = false;
                        // The first ordering found, with lowest i, is kept; later ones that
                        // isEqual matches are dropped.
                        for (Checkout checkout : checkouts){
                            if (actCheckout.isEqual(checkout))
                                isIn = true;
                        }
                        if (!isIn){
                            checkouts.add(actCheckout);
                        }
                    }
                }
            }
        }

        List<Checkout> bestCheckouts = getBestPossibility(showCheckouts, checkouts);
        StringBuilder sb = new StringBuilder();
        if (!bestCheckouts.isEmpty()){
            for (Checkout checkout : bestCheckouts){
                // The separator goes only between entries, never before the first.
                if ( !sb.toString().isEmpty() )
                    sb.append("<span style='margin-left: 20px; display: block'> --- </span>");
                // List.toString renders a finish as, for example, "[T20, T20, 50]".
                sb.append(checkout.getPointsList().toString());
            }
        }
        // An empty string is sent when nothing was found.
        game.setInfolabel(
            sb.toString()
        );
        return bestCheckouts;
    }

    /**
     * Keeps up to maxNum checkouts with the lowest weights, replacing the current worst whenever a
     * strictly lighter one arrives, and prints every candidate to standard output along the way.
     */
    public List<Checkout> getBestPossibility(int maxNum, List<Checkout> checkouts){
        List<Checkout> ret = new ArrayList<>(maxNum);

        System.out.println("----------------------------------------------------------------------   ");
        System.out.println("CHECKOUTS from: " + point + " with " + dartsNum + " dart(s) ("
            + checkouts.size() + ")      "
        );
        System.out.println("----------------------------------------------------------------------   ");

        for (Checkout checkout : checkouts) {
            System.out.println(checkout.getPointsList().toString() + " (" + Integer.toString(checkout.getWeight()) + ")");
            // The first maxNum candidates are taken as they come, whatever their weight.
            if (ret.size() < maxNum){
                ret.add(checkout);
            } else {
                // Finds the heaviest kept checkout; on ties the earliest index wins.
                int maxVal = 0;
                int maxIndex = 0;
                for (int i=0; i<ret.size(); ++i){
                    if (ret.get(i).getWeight() > maxVal){
                        maxVal = ret.get(i).getWeight();
                        maxIndex = i;
                    }
                }
                // Strictly lower only, so an equal weight keeps the earlier checkout. Example:
                // kept 84, 90, 83 and a new 70 drops the 90, giving 84, 83, 70.
                if (checkout.getWeight() < maxVal){
                    ret.remove(maxIndex);
                    // Appended at the end, so the result is not sorted by weight.
                    ret.add(checkout);
                }
            }
        }
        return ret;
    }
}
