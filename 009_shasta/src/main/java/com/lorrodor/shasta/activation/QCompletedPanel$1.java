package com.lorrodor.shasta.activation;

// Marker type for the package-visible ActivationThread constructor.
class QCompletedPanel$1 {

}
