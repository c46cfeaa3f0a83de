package seq;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import seq.app.AlignIRApp;

class SliderChangeHandler implements ChangeListener 
{
  final SelectionModel owner;

  private SliderChangeHandler( SelectionModel logTransform )
  {
    owner = logTransform ;
  }

  @Override
  public void stateChanged( ChangeEvent e )
  {
    JSlider slider = (JSlider) e.getSource();

    if( true
  ||  !slider.getValueIsAdjusting() )
    {
      double value = ( owner.transform.getValue() ) ;
  
      owner.updateTransform( value  ) ;
  
      AlignIRApp.getInstance().setTransformSetting( owner.transform.getSetting() ) ;
  
      owner.refresh();
    }
  }
}
