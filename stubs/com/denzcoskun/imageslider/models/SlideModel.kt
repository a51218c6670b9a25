// Stand-in for the image slider library's SlideModel (see ImageSlider): one slide's image URL.
package com.denzcoskun.imageslider.models

class SlideModel(val imageUrl: String?)
