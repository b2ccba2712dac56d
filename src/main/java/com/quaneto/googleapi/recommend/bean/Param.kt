package com.quaneto.googleapi.recommend.bean

/**
 * Parameters of a recommendation run. RecommendManager only creates one; nothing reads it yet.
 */
class Param
