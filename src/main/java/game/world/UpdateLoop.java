/*
 * Runs a worker loop that steps shared HelpOverlay state once per wake-up until isLoading becomes
 * true. When loadCallback is set, each pass updates both indicators, the objects and every
 * projectile, returning finished projectiles to the pool chosen by a flag bit, then swaps
 * baseIndex2 and angleIndex between 0 and 1. It then signals readySignal and blocks on loadSignal,
 * so another thread sets the pace.
 */
package game.world;

import com.badlogic.gdx.Gdx;

final class UpdateLoop implements Runnable {
    @Override
    public void run() {
        while ( HelpOverlay.isLoading != true ) {
        	if(HelpOverlay.loadCallback != null) {
        		Gdx.app.log("Game5", "Thread : Update - start");
				HelpOverlay.hintIndicator.update(HelpOverlay.loadProgress);
				HelpOverlay.arrowIndicator.update(HelpOverlay.loadProgress);
				int size, i;
				// Starts at 1, so the object at index 0 is not updated here.
				for (i = 1; i < HelpOverlay.objects.size(); i++){
					HelpOverlay.objects.get(i).update(HelpOverlay.loadProgress, HelpOverlay.loadCallback);
				}
				size = HelpOverlay.bullets.size();
				for(i = 0;i < size; i++) {
					Projectile b = HelpOverlay.bullets.get(i);
					if (!b.update(HelpOverlay.loadProgress, HelpOverlay.loadCallback)){
						HelpOverlay.bullets.remove(i);
						// return the projectile to the pool matching its type flag
						if((b.flags & 0x10000) != 0){
							HelpOverlay.bulletPool.free(b);
						} else if((b.flags & 0x20000) != 0){
							HelpOverlay.bulletPoolTier2.free(b);
						} else if((b.flags & 0x40000) != 0){
							HelpOverlay.bulletPoolTier3.free(b);
						} else if((b.flags & 0x80000) != 0){
							HelpOverlay.bulletPoolTier4.free(b);
						} else if((b.flags & 0x100000) != 0){
							HelpOverlay.bulletPoolTier5.free(b);
						}
						// Removal shifts later projectiles down one place, so size and i step back
						// to revisit the same index.
						size--;
						i--;
					}
				}
				if(HelpOverlay.baseIndex2 == 0) {
					HelpOverlay.baseIndex2 = 1;
					HelpOverlay.angleIndex = 0;
				} else {
					HelpOverlay.baseIndex2 = 0;
					HelpOverlay.angleIndex = 1;
				}
        	}
        	Gdx.app.log("Game5", "Thread : Update - done");
			HelpOverlay.readySignal.notifySignal();
			Gdx.app.log("Game5", "Thread : send m_doneSignal");
			HelpOverlay.loadSignal.await();
            Gdx.app.log("Game5", "Thread : wake up");
        }
        Gdx.app.log("Game5", "Thread : exit from while");
    }
}
