/*
 * Maps animation progress through two square-root halves that meet at 0.5. For example, input
 * 0.125 gives sqrt(0.25) * 0.5 = 0.25.
 */
package com.lornedex.eduol.util.pross;

import android.view.animation.Interpolator;

// 在中点处放慢的插值器
class HesitateInterpolator implements Interpolator {  
	  
	    private static double POW = 0.5;  
	  
	    public HesitateInterpolator() {  
	    }  
	  
	    public float getInterpolation(float input) {  
	        if (input < 0.5) {  
	            return (float) Math.pow(2 * input,POW) * 0.5f;  
	        }  
	        return (float) Math.pow(2 * (1 - input),POW) * -0.5f + 1;  
	    }  
	  
	}
