/*
 * Moves a scroll offset by delta and keeps it within 0..total-height; for example, 40+30 with
 * height 100 and total 400 gives 70. wrap jumps between the ends.
 */
package unnamed;

public final class ScrollUtil {

	public static final int computeScrollOffset(boolean wrap,int current,int delta,int height,int total) {
		if (delta>0) {
			if((current==total-height)&&wrap){
				return 0;
			}
		}else if(delta<0){
			if(current==0&&wrap){
				return total-height;
			}
		}else{
			return current;
		}

		int newSt=current+delta;

		if(newSt+height>=total){
			newSt=total-height;
		}

		if(newSt<0){
			newSt=0;
		}

		return newSt;
	}

}
