package com.lorrodor.shasta.util;

/**
 * A simple pair of Objects
 */
 class Pair
{
    private Object first, second;
    
    /**
     * the constructor for a new pair
     * @param first the first in the pair
     * @param second the second in the pair
     */
    public Pair(Object first, Object second)
    {
        this.first = first;
        this.second = second;
    }
    
    
    /**
     * Get the first in the Pair
     * @return the first in the Pair
     */
    public Object getFirst()
    {
        return first;
    }
    
    
    /**
     * Get the second in the Pair
     * @return the second in the Pair
     */
    public Object getSecond()
    {
        return second;
    }

}
