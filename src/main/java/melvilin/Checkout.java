/*
 * Models one candidate finish as up to three dart labels and scores it with a weight, where a
 * lower weight marks a finish as preferable. The constructor drops blank and "0" labels, then
 * computes the weight once from counts of simple, double and triple labels plus extra counts for
 * labels containing "25" or "50". CheckoutCalculator builds these objects and uses isEqual to
 * merge orderings of the same darts, and getWeight to rank them.
 */
package melvilin;

import java.util.ArrayList;
import java.util.List;

public class Checkout {
    /**
     * Kept in throw order, without blanks or "0"; getPointsList hands out this very list.
     */
    private List<String> points = new ArrayList<String>();

    /**
     * Per-dart cost of each ring; a double costs twice a single and a triple three times.
     */
    public final static int simpleWeight = 10;
    public final static int doubleWeight = 20;
    public final static int tripleWeight = 30;

    /**
     * Set once in the constructor and never refreshed, so it goes stale if the list returned by
     * getPointsList is changed.
     */
    private int weight = 0;

    public Checkout(String point1, String point2, String point3){
        // Unused darts arrive as "" and misses as "0"; both are dropped, so a checkout holds zero
        // to three points. A null argument throws NullPointerException here.
        if (!point1.isEmpty() && !point1.equals("0"))
            points.add(point1);
        if (!point2.isEmpty() && !point2.equals("0"))
            points.add(point2);
        if (!point3.isEmpty() && !point3.equals("0"))
            points.add(point3);

        weight = calculateWeight();
    }

    private boolean isSimple (String point){
        // Anything without D or T counts as simple, such as "20" or "25", except "50", which is
        // the bull and counts as a double.
        if ((!point.contains("D")) && (!point.contains("T")) && (!point.equals("50")) && (!point.equals("0")))
            return true;
        else
            return false;
    }

    private boolean isDouble (String point){
        if (point.contains("D") || point.equals("50"))
            return true;
        else
            return false;
    }

    private boolean isTriple (String point){
        if (point.contains("T"))
            return true;
        else
            return false;
    }

    /**
     * Substring match, so any label containing "25" is counted, and each one adds one to the
     * weight.
     */
    private int get25Count(){
        int num=0;
        for (String point : points){
            if (point.contains("25"))
                ++num;
        }        
        return num;
    }
    private int get50Count(){
        int num=0;
        for (String point : points){
            if (point.contains("50"))
                ++num;
        }        
        return num;
    }

    private int getSimpleCount(){
        int num=0;
        for (String point : points){
            if (isSimple(point))
                ++num;
        }        
        return num;
    }
    private int getDoubleCount(){
        int num=0;
        for (String point : points){
            if (isDouble(point))
                ++num;
        }        
        return num;
    }
    private int getTripleCount(){
        int num=0;
        for (String point : points){
            if (isTriple(point))
                ++num;
        }        
        return num;
    }

    

    /**
     * Example: [T20, T20, 50] gives triples 2, doubles 1 (the bull), sumCount 3, count25 0,
     * count50 1, so 60+20+3+0+1 = 84.
     */
    private int calculateWeight(){
        int simpleCount = getSimpleCount();
        int doubleCount = getDoubleCount();
        int tripleCount = getTripleCount();
        int sumCount = simpleCount + doubleCount + tripleCount;

        int count25 = get25Count();
        int count50 = get50Count();

        return simpleCount*simpleWeight + doubleCount*doubleWeight + tripleCount*tripleWeight + sumCount + count25 + count50;
    }

    public boolean isEqual(Checkout otherCheckout){
        // Copied so that the removals below leave the other checkout's list untouched.
        List<String> otherPointsCopy = new ArrayList<>(otherCheckout.getPointsList()); 

        // Each match removes only one occurrence, so a repeated dart must appear as many times in
        // this checkout; order is ignored.
        for (String point : this.getPointsList()){
            if (otherPointsCopy.contains(point))
                otherPointsCopy.remove(point);
        }

        // True when every point of the other checkout was matched; extra points in this one do not
        // stop a match.
        if (otherPointsCopy.isEmpty())
            return true;
        else
            return false;
    }

    public List<String> getPointsList(){
        return this.points;
    }

    public int getWeight(){
        return this.weight;
    }
}
