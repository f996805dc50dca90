/*
 * Binds an AudioRecordingPanel's audio source to an ObjectRef config item. readFrom copies the
 * referenced object into the panel. writeTo clears the reference when the panel has no source.
 * Otherwise it points the reference at whatever the owning element's document returns from addItem
 * for that source.
 */
package com.lorrodor.shasta.database;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.elements.ConfigItem;
import com.lorrodor.shasta.elements.ObjectRef;
import com.lorrodor.shasta.document.SoundResource;

class SelectionBinder extends AudioRecordingPanel implements Binder {
   public SelectionBinder() {
   }

   public void readFrom(ConfigItem item) {
      this.setAudioSource(((ObjectRef)item).getObject());
   }

   public void writeTo(ConfigItem item) {
      ObjectRef ref = (ObjectRef)item;
      SoundResource source = this.getAudioSource();
      if (source == null) {
         ref.setObject((SoundResource)null);
         if (LoggerFactory.stopFlag == 0) {
            return;
         }
      }

      // The comparison is by identity, so an equal but distinct source object is added to the
      // document again.
      if (ref.getObject() != source) {
         ref.setObject((SoundResource)ref.getOwner().getElement().getDocument().addItem(this.getAudioSource()));
      }

   }
}
